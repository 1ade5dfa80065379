package best.hh.musicplayerapp.util

import com.crashlytics.android.Crashlytics

import timber.log.Timber

/**
 * [Timber.Tree] that reports throwables to Crashlytics as non-fatal exceptions
 * and sends all other messages to the Crashlytics log.
 */
class FabricTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            if (t != null) {
                Crashlytics.setString("crash_tag", tag)
                Crashlytics.logException(t)
            } else {
                Crashlytics.log(priority, tag, message)
            }
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }
}
