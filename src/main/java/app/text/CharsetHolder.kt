package app.text

import java.nio.charset.Charset

object CharsetHolder {
    @JvmField
    val DEFAULT: Charset = Charsets.UTF_8
}
