/*
 * Dismisses the separate validate dialog, not the shared OTP dialog, when Cancel is pressed,
 * through the adapter kept by the validate listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryValidateCancelListener implements View.OnClickListener {
    private BeneficiaryValidateListener outer;

    BeneficiaryValidateCancelListener(BeneficiaryValidateListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the confirmation without validating.
        this.outer.adapter.validate_dialog.dismiss();
    }
}
