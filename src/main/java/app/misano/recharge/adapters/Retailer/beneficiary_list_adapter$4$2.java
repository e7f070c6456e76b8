package app.misano.recharge.adapters.Retailer;

import android.view.View;

class beneficiary_list_adapter$4$2 implements View.OnClickListener {
    private beneficiary_list_adapter$4 outer;

    beneficiary_list_adapter$4$2(beneficiary_list_adapter$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the confirmation without validating.
        this.outer.adapter.validate_dialog.dismiss();
    }
}
