/*
 * Dialog with a banner ad and a finish button; the host registers an OnClickListener through
 * setClickListener and is told when the user taps finish.
 */
package best.hh.musicplayerapp.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import best.hh.musicplayerapp.R

import com.google.android.gms.ads.AdView

class BackAdmobDialogFragment : DialogFragment() {

    interface OnClickListener {
        fun onClickFinish()
    }

    /**
     * Stays null until setClickListener is called and is a plain field, so a dialog recreated by
     * the system has no listener and a finish tap only dismisses it.
     */
    private var listener: OnClickListener? = null

    fun setClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_back_admob, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request comes from AdKey; the banner loads again each time the view is created.
        view.findViewById<AdView>(R.id.bannerView2).loadAd(AdKey.getAdRequest())
        view.findViewById<View>(R.id.btnFinish).setOnClickListener {
            // Dismisses first, then notifies, so the listener runs after the dialog has started
            // closing.
            dismiss()
            listener?.onClickFinish()
        }
    }

    companion object {
        fun newInstance(): BackAdmobDialogFragment = BackAdmobDialogFragment()
    }
}
