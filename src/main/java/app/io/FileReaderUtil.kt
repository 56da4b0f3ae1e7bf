package app.io

import java.io.File
import java.nio.charset.Charset

object FileReaderUtil {
    fun readText(file: File, charset: Charset): String = file.readText(charset)
}
