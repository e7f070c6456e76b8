package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryResendListener implements View.OnClickListener {
    private int position;
    final beneficiary_list_adapter.MyViewHolder holder;
    final beneficiary_list_adapter adapter;

    BeneficiaryResendListener(beneficiary_list_adapter adapter, int position, beneficiary_list_adapter.MyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The loader is shown and the request sent before any dialog appears.
        // BeneficiaryResendResponseListener opens the dialog on Success.
        this.adapter.selectedId = beneficiary_list_adapter.b_list.get(this.position).get("id");
        this.adapter.loader.show();
        this.adapter.ResendOTP(this.adapter.selectedId);
        // The listeners are bound now, ahead of the reply.
        beneficiary_list_adapter.AlertDialog.heading.setText("Enter OTP");
        beneficiary_list_adapter.AlertDialog.ok.setOnClickListener(new BeneficiaryResendOtpListener(this));
        beneficiary_list_adapter.AlertDialog.cancel.setOnClickListener(new BeneficiaryResendCancelListener(this));
        beneficiary_list_adapter.AlertDialog.close.setOnClickListener(new BeneficiaryResendCloseListener(this));
    }
}
