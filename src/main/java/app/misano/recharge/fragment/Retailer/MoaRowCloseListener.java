/*
 * Tap on the text dialog's root after a moa row tap: dismisses the shared text dialog held by the
 * fragment.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class MoaRowCloseListener implements View.OnClickListener {
    private MoaRowListener listener;

    MoaRowCloseListener(MoaRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
