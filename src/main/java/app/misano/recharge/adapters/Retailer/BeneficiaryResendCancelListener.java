/*
 * Closes the shared OTP dialog on Cancel in the resend flow, through the adapter stored in the
 * resend click listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryResendCancelListener implements View.OnClickListener {
    private BeneficiaryResendListener outer;

    BeneficiaryResendCancelListener(BeneficiaryResendListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the OTP dialog without sending anything.
        this.outer.adapter.dialog.dismiss();
    }
}
