/*
 * Fragment helpers add, replace, attach or detach fragments through an AppCompatActivity's support
 * fragment manager, and do nothing when the receiver is null or not an AppCompatActivity. The
 * visibility helpers pass through to the application object cast to BestApp. The add and attach
 * paths first flush pending transactions, so their isAdded guard sees fragments already queued,
 * which keeps the same fragment from being added twice.
 */
package best.hh.musicplayerapp.extensions

import android.app.Activity
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import best.hh.musicplayerapp.BestApp
import best.hh.musicplayerapp.R

@Synchronized
fun Activity?.addFragment(
    @IdRes id: Int = R.id.container,
    fragment: Fragment,
    tag: String? = null,
    addToBackStack: Boolean = true,
) {
    (this as? AppCompatActivity)?.run {
        // Running queued transactions first makes isAdded true for fragments committed earlier but
        // not yet executed.
        supportFragmentManager.executePendingTransactions()
        // 이전에 추가된 fragment이면 다시 추가하지 않음
        if (fragment.isAdded) return@run
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(id, fragment, tag)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}

fun Activity?.replaceFragment(
    @IdRes id: Int = R.id.container,
    fragment: Fragment,
    tag: String? = null,
    addToBackStack: Boolean = false,
) {
    (this as? AppCompatActivity)?.run {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(id, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}

@Synchronized
fun Activity?.attachFragment(fragment: Fragment) {
    (this as? AppCompatActivity)?.run {
        supportFragmentManager.executePendingTransactions()
        // 이전에 추가된 fragment이면 다시 추가하지 않음
        if (fragment.isAdded) return@run
        val transaction = supportFragmentManager.beginTransaction()
        transaction.attach(fragment)
        // Commits even after the activity's state is saved, so this attach may be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss()
    }
}

fun Activity?.detachFragment(fragment: Fragment) {
    (this as? AppCompatActivity)?.run {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.detach(fragment)
        transaction.commitAllowingStateLoss()
    }
}

fun Activity.isActivityVisible () : Boolean {
    // Throws ClassCastException if the application object is not a BestApp.
    return (application as BestApp).isActivityVisible
}

fun Activity.activityResumed () {
    (application as BestApp).activityResumed()
}

fun Activity.activityPaused () {
    (application as BestApp).activityPaused()
}
