/*
 * Tap on the text dialog's root after a bill row tap: dismisses the shared text dialog held by the
 * fragment.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class BillRowCloseListener implements View.OnClickListener {
    private BillRowListener listener;

    BillRowCloseListener(BillRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
