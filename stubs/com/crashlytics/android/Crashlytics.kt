// Stand-in for Fabric's Crashlytics (not served here): reports go to the device log.
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    companion object {
        private const val TAG = "Crashlytics"
        private val keys = HashMap<String, String?>()

        fun setString(key: String, value: String?) {
            keys[key] = value
        }

        fun logException(throwable: Throwable) {
            Log.e(TAG, "non-fatal $keys", throwable)
        }

        fun log(priority: Int, tag: String?, message: String) {
            Log.println(priority, tag ?: TAG, message)
        }
    }
}
