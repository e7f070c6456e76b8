package app.misano.recharge.adapters.Retailer;

import android.view.View;

class beneficiary_list_adapter$3$1 implements View.OnClickListener {
    private beneficiary_list_adapter$3 outer;

    beneficiary_list_adapter$3$1(beneficiary_list_adapter$3 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel in the delete flow; nothing is sent.
        this.outer.adapter.dialog.dismiss();
    }
}
