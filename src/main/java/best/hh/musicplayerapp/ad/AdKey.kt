/*
 * Exposes ad unit identifiers and a device value as companion constants, and builds default ad
 * requests.
 */
package best.hh.musicplayerapp.ad

import com.google.android.gms.ads.AdRequest

class AdKey {
    companion object {
        val testDevice = "YOUR_TEST_DEVICE_ID"
        val DUMMY_BANNER = "ca-app-pub-3940256099942544/6300978111" //TEST
        val DUMMY_InterstitialAd = "ca-app-pub-3940256099942544/1033173712" //TEST

        @JvmStatic
        fun getAdRequest(): AdRequest {
            return AdRequest.Builder().build()
        }

        /**
         * Returns an unbuilt builder so callers can add options before calling build.
         */
        @JvmStatic
        fun getAdRequestBuilder(): AdRequest.Builder {
            return AdRequest.Builder()
        }
    }
}
