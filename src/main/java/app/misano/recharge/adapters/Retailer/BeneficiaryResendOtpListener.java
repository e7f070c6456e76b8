/*
 * Handles OK in the OTP dialog after a resend. With a non-empty field it closes the dialog, shows
 * the loader and passes the code to verifyOTP, the same call the verify flow uses; an empty field
 * only shows a snackbar.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

class BeneficiaryResendOtpListener implements View.OnClickListener {
    private BeneficiaryResendListener outer;

    BeneficiaryResendOtpListener(BeneficiaryResendListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        String otp = beneficiary_list_adapter.AlertDialog.otp.getText().toString();
        if(otp.length() == 0) {
            this.outer.adapter.ShowSnackbar("Please enter OTP", beneficiary_list.rl);
        } else {
            this.outer.adapter.dialog.dismiss();
            this.outer.adapter.loader.show();
            this.outer.adapter.verifyOTP(otp, this.outer.adapter.selectedId, this.outer.holder);
        }

    }
}
