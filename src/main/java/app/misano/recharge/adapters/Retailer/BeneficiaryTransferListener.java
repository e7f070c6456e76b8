/*
 * Opens the shared input dialog as an amount prompt for one row and binds its buttons to the
 * transfer flow. The device id is read once, at click time, and passed to the OK handler, which
 * sends it with the transfer.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

import app.misano.recharge.Utils.Utils;

class BeneficiaryTransferListener implements View.OnClickListener {
    final int position;
    final beneficiary_list_adapter adapter;

    BeneficiaryTransferListener(beneficiary_list_adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final String deviceId = Utils.getDeviceID(this.adapter.context);
        // The shared input field is cleared, so no text from an earlier flow is sent as the amount.
        beneficiary_list_adapter.AlertDialog.otp.setText("");
        beneficiary_list_adapter.AlertDialog.heading.setText("Enter some amount");
        // The dialog opens before its buttons are rebound. Both steps run in this one click
        // callback on the main thread, so no tap can reach the previous flow's listeners in
        // between.
        this.adapter.dialog.show();
        beneficiary_list_adapter.AlertDialog.ok.setOnClickListener(new BeneficiaryTransferAmountListener(this, deviceId));
        beneficiary_list_adapter.AlertDialog.cancel.setOnClickListener(new BeneficiaryTransferCancelListener(this));
        beneficiary_list_adapter.AlertDialog.close.setOnClickListener(new BeneficiaryTransferCloseListener(this));
    }
}
