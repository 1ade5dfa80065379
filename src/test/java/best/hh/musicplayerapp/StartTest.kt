package best.hh.musicplayerapp

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import best.hh.musicplayerapp.main.MainActivity
import best.hh.musicplayerapp.util.InterstitialAdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {

    /** Starts the app as the launcher does and prints what its first screen shows. */
    @Test
    fun launcherStartsMainScreenWithTabsAndSongs() {
        val app = RuntimeEnvironment.getApplication()
        // The double-bang fails here if the manifest declares no launcher activity for this
        // package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = launchMain(launch)

        val splash = activity.findViewById<InterstitialAdView>(R.id.interstitialAdView)
        // The splash must be visible right after launch, before its ad request has any outcome.
        assertEquals(View.VISIBLE, splash.visibility)

        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // Titles come from the pager adapter, so this list is in page order and is independent of
        // how the tab views render them.
        val titles = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
        assertEquals(listOf("J-POP", "アニメ", "ドラマ", "名曲集", "演歌", "お気に入り"), titles)

        val list = activity.showTab(0)
        val songs = (0 until list.adapter!!.itemCount).map {
            list.row(it).findViewById<TextView>(R.id.titleTxt).text.toString()
        }
        // The first tab must list exactly four songs.
        assertEquals(4, songs.size)
        println("Tabs: " + titles.joinToString(" | "))
        println("${titles[0]}: " + songs.joinToString(" | "))

        // After its 1 s delay the splash requests the interstitial; no ad server answers here,
        // so the test gives the failure the ads SDK would report
        Thread.sleep(1200)
        idle(1000)
        // The field is read by name through reflection, so renaming it breaks this test only when
        // it runs, not when it compiles.
        val interstitial = InterstitialAdView::class.java.getDeclaredField("mInterstitialAd")
            .apply { isAccessible = true }.get(splash) as InterstitialAd
        interstitial.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
        // A failed ad load must hide the splash.
        assertEquals(View.GONE, splash.visibility)
    }
}
