/*
 * Tap on the text dialog's root after a picDir row tap: dismisses the shared text dialog held by
 * the fragment.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PicDirRowCloseListener implements View.OnClickListener {
    private PicDirRowListener listener;

    PicDirRowCloseListener(PicDirRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
