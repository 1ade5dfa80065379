/*
 * Shows a splash view and then an interstitial ad. Building the view inflates the splash layout
 * and looks up its background colour and logo by resource name. Calling showSplashAndAd waits one
 * second and then loads the interstitial ad. From then on the ad listener decides when the view
 * hides itself. If the app's activity is not visible when the ad loads, the ad is skipped and the
 * view hides. Otherwise the view hides 500 ms after the ad opens, on a load failure, or when the
 * ad is closed. mInterstitialAd is assigned only in showInterstitialAds, before its listener can
 * fire.
 */
package best.hh.musicplayerapp.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import best.hh.musicplayerapp.BestApp
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.ad.AdKey

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mInterstitialAd: InterstitialAd

    init {
        setUpViews(context)
    }

    private fun setUpViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.activity_splash, this)

        // スプラッシュ背景色
        val splashColor = context.resources.getIdentifier(context.getString(R.string.splash_color), "color", context.packageName)

        findViewById<FrameLayout>(R.id.splashLayout).setBackgroundColor(ContextCompat.getColor(context, splashColor))

        // スプラッシュロゴ
        val logo = context.resources.getIdentifier(context.getString(R.string.mipmapres), "mipmap", context.packageName)
        Glide.with(this)
            .load(logo)
            .into(findViewById<ImageView>(R.id.splashImageView))
    }

    private fun showInterstitialAds(context: Context) {
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = context.getString(R.string.admob_front_key)
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (mInterstitialAd.isLoaded) {
                    // This cast requires the application object to be BestApp; any other
                    // application class throws ClassCastException here.
                    if ((context.applicationContext as BestApp).isActivityVisible) {
                        mInterstitialAd.show()
                    } else {
                        disappear()
                    }
                }
            }

            override fun onAdOpened() {
                // Hide the splash shortly after the ad is shown.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500L)
                    disappear()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                disappear()
            }

            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                disappear()
            }
        }
        mInterstitialAd.loadAd(AdKey.getAdRequest())
    }

    /**
     * GONE takes the splash out of the layout, but the view stays attached to its parent.
     */
    fun disappear() {
        visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    fun showSplashAndAd(context: Context) {
        // The emitted app name works only as a one-second timer, and its value is ignored. The ad
        // is loaded from both the success and the error callback, so an error still leads to a
        // load. The Disposable is dropped, so this chain cannot be cancelled.
        Flowable.just(context.getString(R.string.appname))
            .delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showInterstitialAds(context)
            },{
                showInterstitialAds(context)
            })
    }
}
