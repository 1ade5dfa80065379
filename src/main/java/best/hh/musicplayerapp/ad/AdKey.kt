package best.hh.musicplayerapp.ad

import com.google.android.gms.ads.AdRequest

class AdKey {
    companion object {
        val testDevice = "YOUR_TEST_DEVICE_ID"
        val DUMMY_BANNER = "ca-app-pub-3940256099942544/6300978111" //TEST
        val DUMMY_InterstitialAd = "ca-app-pub-3940256099942544/1033173712" //TEST

        @JvmStatic
        fun getAdRequest(): AdRequest {
            val request = AdRequest.Builder().build()

            return request
        }

        @JvmStatic
        fun getAdRequestBuilder(): AdRequest.Builder {
            return AdRequest.Builder()
        }
    }
}
