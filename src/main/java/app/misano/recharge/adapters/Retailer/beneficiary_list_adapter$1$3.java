package app.misano.recharge.adapters.Retailer;

import android.view.View;

class beneficiary_list_adapter$1$3 implements View.OnClickListener {
    private beneficiary_list_adapter$1 outer;

    beneficiary_list_adapter$1$3(beneficiary_list_adapter$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The close area behaves exactly like Cancel.
        this.outer.adapter.dialog.dismiss();
    }
}
