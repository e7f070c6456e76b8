package app.misano.recharge.adapters.Retailer;

import android.view.View;

class beneficiary_list_adapter$4$1 implements View.OnClickListener {
    private beneficiary_list_adapter$4 outer;

    beneficiary_list_adapter$4$1(beneficiary_list_adapter$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The account and IFSC sent are the ones stored when Validate was clicked.
        this.outer.adapter.validate_dialog.dismiss();
        this.outer.adapter.loader.show();
        this.outer.adapter.validate(this.outer.adapter.selectedAccount, this.outer.adapter.selectedIfsc);
    }
}
