/*
 * Handles OK in the OTP dialog during deletion. An empty field only shows a snackbar and leaves
 * the dialog open; otherwise the typed OTP, the adapter's selectedId and the row's holder go to
 * delBeneficiary.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

class BeneficiaryDeleteOtpListener implements View.OnClickListener {
    private BeneficiaryDeleteListener outer;

    BeneficiaryDeleteOtpListener(BeneficiaryDeleteListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        String otp = beneficiary_list_adapter.AlertDialog.otp.getText().toString();
        // Only length zero is rejected, so a single space passes this check.
        if(otp.length() == 0) {
            this.outer.adapter.ShowSnackbar("Please enter OTP", beneficiary_list.rl);
        } else {
            // The delete request is queued before the dialog closes and the loader appears.
            // BeneficiaryDeleteResponseListener cancels the loader.
            this.outer.adapter.delBeneficiary(otp, this.outer.adapter.selectedId, this.outer.holder);
            this.outer.adapter.dialog.dismiss();
            this.outer.adapter.loader.show();
        }

    }
}
