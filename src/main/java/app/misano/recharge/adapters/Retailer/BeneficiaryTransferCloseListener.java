/*
 * Closes the shared amount dialog from its close control in the transfer flow, using the adapter
 * kept by the transfer listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryTransferCloseListener implements View.OnClickListener {
    private BeneficiaryTransferListener outer;

    BeneficiaryTransferCloseListener(BeneficiaryTransferListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The close area behaves exactly like Cancel.
        this.outer.adapter.dialog.dismiss();
    }
}
