/*
 * Base activity that calls the activityResumed and activityPaused extensions on resume and pause,
 * and records in isFinished that finish() was called.
 */
package best.hh.musicplayerapp

import androidx.appcompat.app.AppCompatActivity

import best.hh.musicplayerapp.extensions.activityPaused
import best.hh.musicplayerapp.extensions.activityResumed

abstract class BaseActivity : AppCompatActivity() {

    var isFinished = false

    override fun onResume() {
        super.onResume()
        activityResumed()
    }

    override fun onPause() {
        super.onPause()
        activityPaused()
    }

    override fun finish() {
        // Set before super.finish() so the flag already reads true while the activity is
        // finishing.
        isFinished = true
        super.finish()
    }
}
