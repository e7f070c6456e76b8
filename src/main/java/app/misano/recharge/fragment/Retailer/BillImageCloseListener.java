/*
 * Close button of the source dialog after a bill image tap: dismisses the shared dialog without
 * starting a capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class BillImageCloseListener implements View.OnClickListener {
    private BillImageListener listener;

    BillImageCloseListener(BillImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
