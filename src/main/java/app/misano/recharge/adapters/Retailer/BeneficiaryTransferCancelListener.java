/*
 * Closes the shared amount dialog on Cancel in the transfer flow, reaching the adapter through the
 * transfer click listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryTransferCancelListener implements View.OnClickListener {
    private BeneficiaryTransferListener outer;

    BeneficiaryTransferCancelListener(BeneficiaryTransferListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the amount dialog without transferring.
        this.outer.adapter.dialog.dismiss();
    }
}
