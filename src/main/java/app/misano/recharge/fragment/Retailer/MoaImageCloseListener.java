/*
 * Close button of the source dialog after a moa image tap: dismisses the shared dialog without
 * starting a capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class MoaImageCloseListener implements View.OnClickListener {
    private MoaImageListener listener;

    MoaImageCloseListener(MoaImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
