/*
 * Base for the Robolectric tests. Each test begins with cleared preferences and ends with Koin
 * stopped. Activities are driven only through the paused main looper, which the helpers drain. The
 * helpers switch pager tabs and force a RecyclerView layout so that row views exist to click.
 */
package best.hh.musicplayerapp

import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import best.hh.musicplayerapp.main.MainActivity
import best.hh.musicplayerapp.main.MainFragment
import best.hh.musicplayerapp.main.MainViewModel
import best.hh.musicplayerapp.util.SharedHelper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Launches the app's own activities as Android would, and resets the app's static state between tests. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun clearPreferences() {
        // SharedHelper keeps the first test's preferences for the whole JVM
        @Suppress("UNCHECKED_CAST")
        val prefs = SharedHelper::class.java.getDeclaredField("prefs\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<SharedPreferences>
        // Reading value creates the preferences if they do not exist yet. commit() writes
        // synchronously, so the clear is finished before the test body runs.
        prefs.value.edit().clear().commit()
    }

    @After
    fun stopApp() = stopKoin()

    /**
     * Resolved on every read from the same global Koin context the activities inject from.
     */
    val mainViewModel: MainViewModel get() = GlobalContext.get().get()

    /**
     * Runs main-looper tasks that are due within millis of Robolectric's clock, advancing the
     * clock; with 0 it runs only the tasks due now.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun launchMain(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /**
     * Idles after switching so the pager builds the page. The favourites page has no
     * R.id.recyclerView, so the lookup falls back to myBookmarkRecyclerView.
     */
    fun MainActivity.showTab(index: Int): RecyclerView {
        val pager = findViewById<ViewPager>(R.id.viewpager)
        pager.currentItem = index
        idle()
        val page = (pager.adapter as MainFragment.Adapter).getItem(index)
        return page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            ?: page.requireView().findViewById(R.id.myBookmarkRecyclerView)
    }

    /**
     * Lays the list out at a fixed 480×4000 so rows within that height get view holders; a row
     * outside it gives null and the !! fails the test.
     */
    fun RecyclerView.row(index: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return findViewHolderForAdapterPosition(index)!!.itemView
    }
}
