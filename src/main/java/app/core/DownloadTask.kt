package app.core

/**
 * Stands for one page download, handed to its success and error handlers.
 */
class DownloadTask
