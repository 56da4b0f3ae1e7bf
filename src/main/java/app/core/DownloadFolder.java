/*
 * Each instance has a fixed path; the static counter is one count shared by all instances.
 */
package app.core;

/**
 * Holds the download folder; tempFileCount numbers the temporary download files.
 */
public final class DownloadFolder {
    public static int tempFileCount;
    public final String path;

    public DownloadFolder(String path) {
        this.path = path;
    }
}
