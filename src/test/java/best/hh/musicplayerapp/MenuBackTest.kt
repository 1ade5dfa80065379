/*
 * Covers the options menu, the share button and the back-button sequence. The settings dialog
 * changes the stored notification flag only when OK is pressed. Share wraps the text in a chooser.
 * The back sequence depends on SharedHelper's first-launch flag: back first pops open fragments.
 * Next it shows a review dialog and clears the flag. After that it shows an ad dialog, and one
 * more back while that dialog is open finishes the activity.
 */
package best.hh.musicplayerapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import best.hh.musicplayerapp.ad.BackAdmobDialogFragment
import best.hh.musicplayerapp.ad.BackFirstDialogFragment
import best.hh.musicplayerapp.search.SearchFragment
import best.hh.musicplayerapp.util.SharedHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.checkbox.getCheckBoxPrompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MenuBackTest : AppTest() {

    @Test
    fun menuShowsThePolicyAndSavesTheNotificationSettingOnOk() {
        val activity = launchMain()
        // clickMenuItem calls the activity's options-item handling with a menu item of that id.
        shadowOf(activity).clickMenuItem(R.id.menu_service_privacy)
        idle()
        val policy = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(activity.getString(R.string.policy_text), policy.view.findViewById<TextView>(R.id.md_text_message).text.toString())
        policy.dismiss()

        shadowOf(activity).clickMenuItem(R.id.menu_item_settings)
        idle()
        val setting = ShadowDialog.getLatestDialog() as MaterialDialog
        // The settings dialog cannot be cancelled, so it closes only through its buttons.
        assertFalse(setting.cancelable)
        // Ticked because preferences were cleared, so the stored flag is at its enabled default.
        assertTrue(setting.getCheckBoxPrompt().isChecked)
        setting.getCheckBoxPrompt().performClick()
        // Unticking alone leaves the stored value unchanged.
        assertTrue(SharedHelper.getNotificationEnabled())
        setting.getActionButton(WhichButton.POSITIVE).performClick()
        assertFalse(SharedHelper.getNotificationEnabled())

        shadowOf(activity).clickMenuItem(R.id.menu_item_settings)
        idle()
        // Reopening shows the value saved by OK, not the previous tick state.
        assertFalse((ShadowDialog.getLatestDialog() as MaterialDialog).getCheckBoxPrompt().isChecked)
    }

    @Test
    fun shareOpensAChooserWithTheStoreLink() {
        val activity = launchMain()
        activity.findViewById<View>(R.id.kaSharingFab).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The share intent itself travels inside the chooser as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("共有する", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(activity.getString(R.string.appname)))
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=best.hh.musicplayerapp"))
    }

    @Test
    fun backPopsFragmentsThenShowsTheFirstDialogThenTheAdDialog() {
        val activity = launchMain()
        activity.findViewById<View>(R.id.btnSearch).performClick()
        idle()
        activity.onBackPressed()
        // The first back only pops SearchFragment, so no dialog appears and the first-launch flag
        // stays set.
        assertTrue(activity.supportFragmentManager.fragments.none { it is SearchFragment })
        assertTrue(SharedHelper.isFirstLaunch())

        activity.onBackPressed()
        idle()
        val first = activity.supportFragmentManager.findFragmentByTag("first_dialog") as BackFirstDialogFragment
        // With nothing left to pop, back shows the fragment tagged "first_dialog" and clears the
        // first-launch flag.
        assertFalse(SharedHelper.isFirstLaunch())
        first.requireView().findViewById<View>(R.id.btnReview).performClick()
        // Review first tries the store app's market: URI.
        assertEquals("market://details?id=best.hh.musicplayerapp", shadowOf(activity).nextStartedActivity.dataString)
        // without a store app, review opens the web page
        shadowOf(activity.application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=best.hh.musicplayerapp"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        first.requireView().findViewById<View>(R.id.btnReview).performClick()
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
        // Switched off again so later starts are not checked.
        shadowOf(activity.application).checkActivities(false)
        idle()

        activity.onBackPressed()
        idle()
        // Now that the first-launch flag is clear, back shows the dialog tagged "back_dialog" and
        // the activity stays open.
        val second = activity.supportFragmentManager.findFragmentByTag("back_dialog") as BackAdmobDialogFragment
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // Back while that dialog is open finishes the activity.
        assertTrue(activity.isFinishing)
        second.requireView().findViewById<View>(R.id.btnFinish).performClick()
    }
}
