/*
 * Reads a fragment string argument, giving an empty string when missing.
 */
package best.hh.musicplayerapp.extensions

import androidx.fragment.app.Fragment

fun Fragment.argumentOrEmpty(key: String): String = arguments?.getString(key) ?: ""
