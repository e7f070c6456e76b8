/*
 * Handles OK in the OTP dialog during verification. An empty field only shows a snackbar;
 * otherwise the typed code is sent with the adapter's selectedId and this row's holder, so the
 * reply can update that row.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

class BeneficiaryVerifyOtpListener implements View.OnClickListener {
    private BeneficiaryVerifyListener outer;

    BeneficiaryVerifyOtpListener(BeneficiaryVerifyListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        String otp = beneficiary_list_adapter.AlertDialog.otp.getText().toString();
        if(otp.length() == 0) {
            this.outer.adapter.ShowSnackbar("Please enter OTP", beneficiary_list.rl);
        } else {
            // The dialog is dismissed and the loader shown before the request.
            // BeneficiaryVerifyResponseListener cancels the loader on both outcomes.
            this.outer.adapter.dialog.dismiss();
            this.outer.adapter.loader.show();
            // selectedId is read at click time from the adapter, not stored in this listener.
            this.outer.adapter.verifyOTP(otp, this.outer.adapter.selectedId, this.outer.holder);
        }

    }
}
