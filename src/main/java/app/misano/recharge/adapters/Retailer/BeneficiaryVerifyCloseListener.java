/*
 * Click handler for the OTP dialog's close area, bound by BeneficiaryVerifyListener. It closes the
 * adapter's shared dialog and leaves selectedId and the typed OTP as they are.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryVerifyCloseListener implements View.OnClickListener {
    private BeneficiaryVerifyListener outer;

    BeneficiaryVerifyCloseListener(BeneficiaryVerifyListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The close area behaves exactly like Cancel.
        this.outer.adapter.dialog.dismiss();
    }
}
