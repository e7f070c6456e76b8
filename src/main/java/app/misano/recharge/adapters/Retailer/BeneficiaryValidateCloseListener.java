/*
 * Click handler for the validate dialog's close area: it dismisses the adapter's shared
 * validate_dialog, reaching it through the Validate listener that bound it, and sends nothing.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryValidateCloseListener implements View.OnClickListener {
    private BeneficiaryValidateListener outer;

    BeneficiaryValidateCloseListener(BeneficiaryValidateListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The close area behaves exactly like Cancel.
        this.outer.adapter.validate_dialog.dismiss();
    }
}
