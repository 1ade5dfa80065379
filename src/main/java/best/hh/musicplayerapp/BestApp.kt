/*
 * Application entry point that sets up SharedHelper, Firebase, Koin with mainModule and a
 * FabricTree Timber logger in onCreate, and tracks whether an activity is in the foreground.
 */
package best.hh.musicplayerapp

import android.app.Application

import best.hh.musicplayerapp.main.mainModule
import best.hh.musicplayerapp.util.FabricTree
import best.hh.musicplayerapp.util.SharedHelper

import com.google.firebase.FirebaseApp

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

import timber.log.Timber

class BestApp : Application() {

    /**
     * Only activityResumed and activityPaused change this; the private setter keeps other code
     * from writing it.
     */
    var isActivityVisible = false
        private set

    override fun onCreate() {
        super.onCreate()
        SharedHelper.init(this)
        FirebaseApp.initializeApp(this)
        // Koin has to be started here before any inject() delegate, such as the one in
        // BasePlayerFragment, is read.
        startKoin {
            androidContext(this@BestApp)
            modules(mainModule)
        }
        Timber.plant(FabricTree())
    }

    fun activityResumed() {
        isActivityVisible = true
    }

    fun activityPaused() {
        isActivityVisible = false
    }
}
