/*
 * Starts account validation for one row. It copies the row's account and IFSC into shared adapter
 * fields, shows the confirmation dialog with a fixed question and a hidden heading, and binds the
 * dialog's buttons. Only the OK handler sends the validate request.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

class BeneficiaryValidateListener implements View.OnClickListener {
    private int position;
    final beneficiary_list_adapter adapter;

    BeneficiaryValidateListener(beneficiary_list_adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedAccount = beneficiary_list_adapter.b_list.get(this.position).get("account");
        this.adapter.selectedIfsc = beneficiary_list_adapter.b_list.get(this.position).get("ifsc");
        beneficiary_list_adapter.DialogValidate.msg.setText("Are you sure you want to validate this account?");
        this.adapter.validate_dialog.show();
        // INVISIBLE hides the heading but keeps its space in the layout, unlike GONE.
        beneficiary_list_adapter.DialogValidate.heading.setVisibility(View.INVISIBLE);
        beneficiary_list_adapter.DialogValidate.ok.setOnClickListener(new BeneficiaryValidateConfirmListener(this));
        beneficiary_list_adapter.DialogValidate.cancel.setOnClickListener(new BeneficiaryValidateCancelListener(this));
        beneficiary_list_adapter.DialogValidate.close.setOnClickListener(new BeneficiaryValidateCloseListener(this));
    }
}
