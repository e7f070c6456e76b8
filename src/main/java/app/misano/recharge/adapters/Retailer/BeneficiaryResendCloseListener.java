/*
 * Closes the shared OTP dialog from its close control in the resend flow, through the adapter held
 * by the resend click listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryResendCloseListener implements View.OnClickListener {
    private BeneficiaryResendListener outer;

    BeneficiaryResendCloseListener(BeneficiaryResendListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The close area behaves exactly like Cancel.
        this.outer.adapter.dialog.dismiss();
    }
}
