/*
 * Sets the view's text from an HTML string, using the legacy-mode parser on API 24 and above and
 * the deprecated one-argument call below that.
 */
package best.hh.musicplayerapp.extensions

import android.os.Build
import android.text.Html
import android.widget.TextView

fun TextView.html(htmlText: String) {
    val style = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(htmlText)
    }
    text = style
}
