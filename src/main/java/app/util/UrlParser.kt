package app.util

/**
 * Finds the link in text shared from another app (a caption, a code and a link run together).
 */
object UrlParser {

    private val URL = Regex("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]")

    /** The first http(s) URL in [text], or null when it holds none. */
    fun parse(text: CharSequence?): String? = text?.let { URL.find(it)?.value }
}
