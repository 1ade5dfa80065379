package best.hh.musicplayerapp.extensions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

private var toast : Toast?= null

/**
 * Execute [Toast] with given string in short time.
 * Does nothing if the context is null.
 * @param message : message text
 */
fun Context?.toast(message: String) {
    this ?: return
    toast?.cancel()
    toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast?.show()
}

/**
 * Execute [Toast] with given resource id[Int] in short time.
 * Does nothing if the context is null.
 * @param message : String resource id
 */
fun Context?.toast(@StringRes message: Int) {
    this ?: return
    toast?.cancel()
    toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast?.show()
}

/**
 * Simple wrapper to ease fetching of [Drawable] within a [Fragment]
 *
 * @param res Drawable res ID
 */
fun Fragment.drawable(@DrawableRes res: Int): Drawable? = this.activity?.drawable(res)

/**
 * Simple wrapper to fetch the [Drawable] via [ContextCompat]
 *
 * @param res Drawable res ID
 */
fun Activity?.drawable(@DrawableRes res: Int): Drawable? = this?.let { ContextCompat.getDrawable(this, res) }


/**
 * Fetch a system service from this context.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Context.systemService(name: String): T = getSystemService(name) as T
