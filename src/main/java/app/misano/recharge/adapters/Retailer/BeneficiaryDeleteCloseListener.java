/*
 * Closes the shared dialog from its close control during beneficiary deletion, using the adapter
 * kept by the delete click listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryDeleteCloseListener implements View.OnClickListener {
    private BeneficiaryDeleteListener outer;

    BeneficiaryDeleteCloseListener(BeneficiaryDeleteListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The close area behaves exactly like Cancel.
        this.outer.adapter.dialog.dismiss();
    }
}
