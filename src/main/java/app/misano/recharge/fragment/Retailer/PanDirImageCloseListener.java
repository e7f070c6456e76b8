/*
 * Close button of the source dialog after a panDir image tap: dismisses the shared dialog without
 * starting any capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PanDirImageCloseListener implements View.OnClickListener {
    private PanDirImageListener listener;

    PanDirImageCloseListener(PanDirImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
