/*
 * Dialog offering finish and review buttons; each tap dismisses the dialog and then forwards the
 * choice to the OnClickListener given to setOnClickListener.
 */
package best.hh.musicplayerapp.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import best.hh.musicplayerapp.R

class BackFirstDialogFragment : DialogFragment() {

    interface OnClickListener {
        fun onClickFinish()
        fun onClickReview()
    }

    /**
     * Null until setOnClickListener runs; a dialog recreated by the system loses it, so its
     * buttons then only dismiss.
     */
    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_back_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.btnFinish).setOnClickListener {
            dismiss()
            listener?.onClickFinish()
        }
        // Same dismiss-then-notify order as the finish button.
        view.findViewById<View>(R.id.btnReview).setOnClickListener {
            dismiss()
            listener?.onClickReview()
        }
    }

    companion object {
        /**
         * Takes no arguments; the listener has to be set on the returned instance, or the buttons
         * only close the dialog.
         */
        fun newInstance(): BackFirstDialogFragment = BackFirstDialogFragment()
    }
}
