/*
 * Builds the main screen: a toolbar with a search button and overflow menu above a tabbed
 * ViewPager of song lists, plus a collection tab and a bookmark tab. onViewCreated wires up the
 * pager, tabs, app bar elevation, toolbar and search button in turn. The menu callbacks open
 * either a privacy message or a notification setting dialog backed by SharedHelper. Pages are
 * built once in setupViewPager from two parallel BuildConfig arrays, then handed to the nested
 * Adapter, which serves them by position through the child fragment manager.
 */
package best.hh.musicplayerapp.main

import android.animation.AnimatorInflater
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import best.hh.musicplayerapp.BuildConfig
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.bookmark.VideoBookmarkFragment
import best.hh.musicplayerapp.extensions.addFragment
import best.hh.musicplayerapp.extensions.drawable
import best.hh.musicplayerapp.musiccollection.MusicCollectionGridFragment
import best.hh.musicplayerapp.search.SearchFragment
import best.hh.musicplayerapp.song.SongFragment
import best.hh.musicplayerapp.util.SharedHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

class MainFragment : BasePlayerFragment(){


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        // The adapter is set first so that setupWithViewPager can build the tabs from getPageTitle
        // straight away.
        setupViewPager(requireView().findViewById(R.id.viewpager))
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewpager))

        // Offset 0 (app bar fully expanded) loads the disable-elevation animator, and any other
        // offset loads the enable one; a new animator is loaded on every offset callback.
        requireView().findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener { _, verticalOffset ->
            requireView().findViewById<AppBarLayout>(R.id.appBar)
                .stateListAnimator = AnimatorInflater.loadStateListAnimator(context,
                if (verticalOffset == 0) {
                    R.animator.appbar_elevation_disable
                } else {
                    R.animator.appbar_elevation_enable
                })
        }

        // The next lines cast the host to MainActivity, so this fragment must be hosted there or a
        // ClassCastException is thrown.
        requireView().findViewById<Toolbar>(R.id.toolbar).overflowIcon = drawable(R.drawable.ic_more_vert_black_24dp)
        (requireActivity() as MainActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        (requireActivity() as MainActivity).supportActionBar?.apply {
            // Both the title and the up arrow are hidden on this toolbar.
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }

        requireView().findViewById<ImageView>(R.id.btnSearch).setOnClickListener {
            requireActivity().addFragment(fragment = SearchFragment())
        }


    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_service_privacy -> {
                showServicePrivacy()
            }
            R.id.menu_item_settings -> {
                showAlertSettingDialog()
            }
        }
        // Handled items still fall through to super, so this method does not itself report them as
        // consumed.
        return super.onOptionsItemSelected(item)
    }

    private fun showServicePrivacy(){
        MaterialDialog(requireActivity()).show {
            message(R.string.policy_text)
            positiveButton(R.string.text_ok)
        }
    }

    private fun showAlertSettingDialog(){
        MaterialDialog(requireActivity()).show {
            message(null,getString(R.string.setting_notification_title))
            // The checkbox state is only saved when the dialog is confirmed
            positiveButton(null,getString(R.string.text_ok)){dialog ->
                val enabled = dialog.isCheckPromptChecked()
                SharedHelper.setNotificationEnabled(enabled)
            }
            // The checkbox starts from the stored setting, and its callback is empty because the
            // value is only read in the OK handler.
            checkBoxPrompt(0, getString(R.string.setting_notification_checkbox), SharedHelper.getNotificationEnabled()) { }
            // With cancelable set to false, OK is the only shown way to close the dialog, so
            // closing it always writes the checkbox value back.
            cancelable(false)
        }
    }

    /**
     * Example with five titles: song1, song2, song3, collection, song4, song5, bookmark, giving
     * seven pages. With fewer than three titles there is no collection tab. With exactly three
     * titles, the collection tab comes right before the bookmark tab.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = Adapter(childFragmentManager)
        val titles = BuildConfig.TITLE_ARRAY
        val datas = BuildConfig.DATA_ARRAY
        var index = 0
        for(title in titles){
            // datas is indexed in step with titles, so it must hold at least as many entries as
            // titles, or this line throws.
            val fragment = SongFragment.newInstance(datas[index++])
            adapter.addFragment(fragment, title)

            // The collection tab follows the third song tab
            if(index == 3){
               adapter.addFragment(MusicCollectionGridFragment(), "名曲集")
            }

            // The bookmark tab follows the last song tab
            if(titles.size - 1 == index - 1){
               adapter.addFragment(VideoBookmarkFragment(), "お気に入り")
            }
        }
        viewPager.adapter = adapter
        // Keeps one page on each side of the current page alive.
        viewPager.offscreenPageLimit = 1

    }



    /**
     * Pages live in two parallel lists that addFragment keeps aligned. getItem returns the stored
     * instance rather than creating one. Every page must be added before the adapter is attached,
     * because nothing here calls notifyDataSetChanged.
     */
    class Adapter(fm: FragmentManager) : FragmentPagerAdapter(fm){
        private val fragments = mutableListOf<Fragment>()
        private val titles = mutableListOf<String>()

        fun addFragment(fragment: Fragment, title: String){
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
