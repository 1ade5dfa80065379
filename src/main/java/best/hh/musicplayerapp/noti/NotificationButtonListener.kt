/*
 * Cancels the notification through NotificationUtils when the hide-notification action or this
 * package's ".action.main" action arrives. A missing intent action, or any other action, is
 * ignored.
 */
package best.hh.musicplayerapp.noti

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationButtonListener : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or action returns early, so the when below only sees a non-null action.
        val action = intent?.action ?: return

        when(action) {

            NotificationUtils.HIDE_NOTI_ACTION -> {
                context?.let {
                    NotificationUtils.cancelNotification(it)
                }
            }

            (context?.packageName + ".action.main") -> {
                context?.let {
                    NotificationUtils.cancelNotification(it)
                }
            }
        }
    }
}
