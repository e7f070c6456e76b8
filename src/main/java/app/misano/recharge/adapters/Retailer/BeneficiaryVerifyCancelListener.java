/*
 * Click handler for the OTP dialog's Cancel button, bound by BeneficiaryVerifyListener. It closes
 * the adapter's shared dialog and leaves selectedId and the typed OTP as they are.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryVerifyCancelListener implements View.OnClickListener {
    private BeneficiaryVerifyListener outer;

    BeneficiaryVerifyCancelListener(BeneficiaryVerifyListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the OTP dialog without sending anything.
        this.outer.adapter.dialog.dismiss();
    }
}
