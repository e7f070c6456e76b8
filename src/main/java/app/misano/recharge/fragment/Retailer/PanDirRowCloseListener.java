/*
 * Tap on the text dialog's root after a panDir row tap: dismisses the shared text dialog held by
 * the fragment.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PanDirRowCloseListener implements View.OnClickListener {
    private PanDirRowListener listener;

    PanDirRowCloseListener(PanDirRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
