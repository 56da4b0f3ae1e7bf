/*
 * Pairs a URL with load progress so that repeated reports compare equal.
 */
package browser

internal data class ProgressState(val url: String?, val progress: Int)
