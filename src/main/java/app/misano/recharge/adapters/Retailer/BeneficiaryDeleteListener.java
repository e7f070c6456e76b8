/*
 * Starts deleting one beneficiary row. On click it stores the row's id on the adapter, asks the
 * server for a delete OTP, and rebinds the shared OTP dialog's heading and buttons to the delete
 * flow. The dialog's OK handler later reads selectedId from the adapter and holder from this
 * listener.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryDeleteListener implements View.OnClickListener {
    private int position;
    final beneficiary_list_adapter.MyViewHolder holder;
    final beneficiary_list_adapter adapter;

    BeneficiaryDeleteListener(beneficiary_list_adapter adapter, int position, beneficiary_list_adapter.MyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The OTP dialog is not shown here; BeneficiaryDeleteOtpResponseListener shows it only if
        // the OTP request succeeds.
        this.adapter.loader.show();
        // position was captured when the row was bound, so it indexes the static b_list as it
        // stood at that bind.
        this.adapter.selectedId = beneficiary_list_adapter.b_list.get(this.position).get("id");
        this.adapter.delBeneficiary_otp(this.adapter.selectedId);
        beneficiary_list_adapter.AlertDialog.heading.setText("Enter OTP");
        beneficiary_list_adapter.AlertDialog.cancel.setOnClickListener(new BeneficiaryDeleteCancelListener(this));
        beneficiary_list_adapter.AlertDialog.ok.setOnClickListener(new BeneficiaryDeleteOtpListener(this));
        beneficiary_list_adapter.AlertDialog.close.setOnClickListener(new BeneficiaryDeleteCloseListener(this));
    }
}
