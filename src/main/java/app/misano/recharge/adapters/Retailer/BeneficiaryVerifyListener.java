/*
 * Starts OTP verification for an unverified row. It stores the row's id, opens the shared OTP
 * dialog and binds its buttons to the verify flow. No request is sent here; the OTP typed later
 * goes to verifyOTP together with this listener's holder.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryVerifyListener implements View.OnClickListener {
    private int position;
    final beneficiary_list_adapter.MyViewHolder holder;
    final beneficiary_list_adapter adapter;

    BeneficiaryVerifyListener(beneficiary_list_adapter adapter, int position, beneficiary_list_adapter.MyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedId = beneficiary_list_adapter.b_list.get(this.position).get("id");
        // Unlike the transfer flow, this flow does not clear the OTP field, so any earlier text is
        // still there.
        this.adapter.dialog.show();
        beneficiary_list_adapter.AlertDialog.heading.setText("Enter OTP");
        beneficiary_list_adapter.AlertDialog.ok.setOnClickListener(new BeneficiaryVerifyOtpListener(this));
        beneficiary_list_adapter.AlertDialog.cancel.setOnClickListener(new BeneficiaryVerifyCancelListener(this));
        beneficiary_list_adapter.AlertDialog.close.setOnClickListener(new BeneficiaryVerifyCloseListener(this));
    }
}
