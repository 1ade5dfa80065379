/*
 * Runs the app's main screen: on creation it sets up ads and messaging, clears the notification
 * badge, adds the main fragment and loads the bundled song list into MainViewModel. After that the
 * activity reacts to the view model's LiveData events by opening the player, showing the selection
 * bar, opening collection details and showing toasts, and its buttons pass clicks back to the view
 * model. An intent extra named "video" marks a deep-link launch, which skips the splash ad and
 * makes the next play event open the player on top. Back presses pop fragments first, then show a
 * one-time first-launch dialog, then an ad dialog before the activity finishes.
 */
package best.hh.musicplayerapp.main

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import best.hh.musicplayerapp.BaseActivity
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.ad.AdKey
import best.hh.musicplayerapp.ad.BackAdmobDialogFragment
import best.hh.musicplayerapp.ad.BackFirstDialogFragment
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.addFragment
import best.hh.musicplayerapp.musiccollection.MusicCollectionDetailListFragment
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.util.FileUtils
import best.hh.musicplayerapp.util.InterstitialAdView
import best.hh.musicplayerapp.util.SharedHelper

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.FirebaseMessaging

import me.leolin.shortcutbadger.ShortcutBadger

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MainActivity: BaseActivity() {

    /**
     * Resolved lazily through Koin, so the view model is first looked up when onCreate touches it.
     */
    private val viewModel by lazy { getViewModel<MainViewModel>() }
    /**
     * Set in onCreate from the "video" extra and read by the play observer, which clears it after
     * one use, so only the first play event after a deep link uses the on-top start.
     */
    var isFromDeepLink = false

    private var backFirstDialog = BackFirstDialogFragment.newInstance()
    /**
     * The dialog is built when the activity is constructed, and its listener either finishes the
     * activity or opens the store page.
     */
    init {
        backFirstDialog.setOnClickListener(object: BackFirstDialogFragment.OnClickListener{
            override fun onClickFinish() {
                finish()
            }
            override fun onClickReview() {
                clickReview()
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, getString(R.string.admob_key))
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.distinct))
        SharedHelper.clearNotificationCount()
        ShortcutBadger.removeCount(this)
        adSetting()

        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The main fragment is added without a back stack entry, so popBackStackImmediate in
        // onBackPressed never removes it.
        addFragment(fragment = MainFragment(), tag = "main", addToBackStack = false)

        // JsonからPlaylist取得
        val fileInput = assets.open(getString(R.string.allsong))
        val allSongsJson = FileUtils.getJsonFromAsset(fileInput)
        // The song JSON comes from an asset named by a string resource; assets.open throws an
        // IOException if that asset is missing.
        viewModel.loadAllSongs(allSongsJson)

        // Each play event starts the player; a deep-link launch uses the on-top variant once and
        // then falls back to the normal start.
        viewModel.playMusicEvent.observe(this, Observer<MusicPlayerActivity.Companion.FROM> {
            if(!isFromDeepLink) {
                playMusic()
            }else{
                playMusicStartOnTop()
                isFromDeepLink = false
            }
        })

        backDialogFragment = BackAdmobDialogFragment.newInstance()
        backDialogFragment?.setClickListener(object : BackAdmobDialogFragment.OnClickListener{
            override fun onClickFinish() {
                finish()
            }
        })

        viewModel.videoSelectedList.observe(this, Observer<ArrayList<ContentData.Item>>{ list ->
            val visible = list.size > 0
            val btnCancelAll = findViewById<LinearLayout>(R.id.btnCancelAll)
            btnCancelAll.visibility = if(visible) View.VISIBLE else View.GONE
            val selectedTextView = findViewById<TextView>(R.id.selectedTextView)
            selectedTextView.text = list.size.toString() + "曲 選択さ"
        })
        val btnPlay = findViewById<LinearLayout>(R.id.btnPlay)
        btnPlay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                viewModel.playSelectedCheckboxMusic()
            }
        })
        val btnCancelAll = findViewById<LinearLayout>(R.id.btnCancelAll)
        btnCancelAll.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears the selections first, then notifies the lists so their checkboxes redraw
                // without the cleared state.
                viewModel.cancelAllCheckedMusic()
                viewModel.notifyAllList()
            }
        })

        // One boolean drives both the selection player bar and the banner ad, so the two are
        // always shown or hidden together.
        viewModel.visibilityForMainActivityFabAndPlayerlayout.observe(this, Observer<Boolean>(){
            val selectedPlayerLayout = findViewById<LinearLayout>(R.id.selectedPlayerLayout)
            selectedPlayerLayout.visibility = if(it) View.VISIBLE else View.GONE
            val bannerView = findViewById<AdView>(R.id.bannerView1)
            bannerView.visibility = if(it) View.VISIBLE else View.GONE
        })

        viewModel.showMusicCollectionList.observe(this, Observer<ContentData.Item>(){
            addFragment(fragment = MusicCollectionDetailListFragment())
        })

        viewModel.toastEvent.observe(this, Observer<String>() {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        })

        var serializableExtra = intent.getSerializableExtra("video")
        isFromDeepLink = serializableExtra != null
        // On a normal launch the splash and interstitial view is shown; a deep link hides it, and
        // only a ContentData.Item extra is played, while any other non-null extra just hides the
        // view.
        if(!isFromDeepLink) {
            findViewById<InterstitialAdView>(R.id.interstitialAdView).showSplashAndAd(this)
        }else{
            findViewById<InterstitialAdView>(R.id.interstitialAdView).disappear()
            if(serializableExtra is ContentData.Item) {
                // The flag is set before playMusic, so the view model already holds it when it
                // handles the item.
                viewModel.isFromDeeplink.value = true
                viewModel.playMusic(serializableExtra)
            }
        }
    }

    private fun playMusicStartOnTop(){
        MusicPlayerActivity.startOnTop(this)
        // After the player is launched, the selection player layout and the banner are hidden
        // through the same LiveData.
        viewModel.showSelectedPlayerLayout(false)
    }

    private fun playMusic(){
        MusicPlayerActivity.start(this)
        viewModel.showSelectedPlayerLayout(false)
    }

    private fun clickReview(){
        try {
            // Tries the store app's market scheme first; if no activity can handle it, the web
            // store URL is opened instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
        }
    }
    private fun adSetting() {
        val kaSharingFab = findViewById<ImageView>(R.id.kaSharingFab)
        kaSharingFab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickShare()
            }
        })
        // The banner is loaded once here, during onCreate.
        findViewById<AdView>(R.id.bannerView1).loadAd(AdKey.getAdRequest())
    }

    /**
     * Assigned in onCreate and null before that; onBackPressed skips the dialog while it is null.
     */
    private var backDialogFragment: BackAdmobDialogFragment? = null

    private fun clickShare() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT, getString(R.string.appname) + " 無料で曲を聞いてみてください。今すぐ聞く。" + " \n" +
                "https://play.google.com/store/apps/details?id=" + packageName
        )
        // Wraps the share intent in a chooser so the user picks the target app.
        startActivity(Intent.createChooser(intent, "共有する"))
    }

    override fun onBackPressed()
    {
        // If a fragment was popped, the back press is fully handled here.
        if(supportFragmentManager.popBackStackImmediate()) return
        if(!isFinished && !isFinishing){
            // On the first launch the review-or-finish dialog is shown once and the flag is
            // stored, so later back presses reach the ad dialog.
            if(SharedHelper.isFirstLaunch()){
                backFirstDialog.show(supportFragmentManager, "first_dialog")
                SharedHelper.setIsNotFirstLaunch()
                return
            }
            try {
                backDialogFragment?.let {
                    // If the dialog is already added, a further back press finishes the activity
                    // instead of showing it again.
                    if(!it.isAdded) {
                        it.show(supportFragmentManager, "back_dialog")
                    } else {
                        finish()
                    }
                }
            } catch(e: Exception) {
                Answers.getInstance().logCustom(CustomEvent("back_dialog_crash"))
                finish()
            }
        }else{
            finish()
        }
    }

    companion object {
        /**
         * Starts the activity without a "video" extra, so onCreate treats it as a normal launch.
         */
        fun start(context: Context){
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }
}
