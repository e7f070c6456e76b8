/*
 * Closes the shared dialog when Cancel is pressed during beneficiary deletion, reaching it through
 * the adapter held by the delete click listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryDeleteCancelListener implements View.OnClickListener {
    private BeneficiaryDeleteListener outer;

    BeneficiaryDeleteCancelListener(BeneficiaryDeleteListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel in the delete flow; nothing is sent.
        this.outer.adapter.dialog.dismiss();
    }
}
