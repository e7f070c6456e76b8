/*
 * Handles OK in the amount dialog. An empty field shows a snackbar and keeps the dialog open;
 * otherwise the row's id is looked up again, and the amount, device id and id go to transfer_amt.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

class BeneficiaryTransferAmountListener implements View.OnClickListener {
    private BeneficiaryTransferListener outer;
    private String deviceId;

    BeneficiaryTransferAmountListener(BeneficiaryTransferListener outer, String deviceId) {
        this.outer = outer;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View view) {
        String amount = beneficiary_list_adapter.AlertDialog.otp.getText().toString();
        if(amount.length() == 0) {
            this.outer.adapter.ShowSnackbar("Please enter some amount", beneficiary_list.rl);
        } else {
            // selectedId is set again here because another row's flow may have changed this shared
            // adapter field since the dialog opened.
            this.outer.adapter.selectedId = beneficiary_list_adapter.b_list.get(this.outer.position).get("id");
            this.outer.adapter.dialog.dismiss();
            this.outer.adapter.loader.show();
            this.outer.adapter.transfer_amt(amount, this.deviceId, this.outer.adapter.selectedId);
        }

    }
}
