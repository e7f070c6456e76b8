/*
 * Handles OK in the validate dialog. It closes the dialog, shows the loader and sends the account
 * and IFSC that BeneficiaryValidateListener stored on the adapter.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryValidateConfirmListener implements View.OnClickListener {
    private BeneficiaryValidateListener outer;

    BeneficiaryValidateConfirmListener(BeneficiaryValidateListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        this.outer.adapter.validate_dialog.dismiss();
        this.outer.adapter.loader.show();
        this.outer.adapter.validate(this.outer.adapter.selectedAccount, this.outer.adapter.selectedIfsc);
    }
}
