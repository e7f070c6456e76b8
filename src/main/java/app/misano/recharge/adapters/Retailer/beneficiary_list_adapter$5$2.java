package app.misano.recharge.adapters.Retailer;

import android.view.View;

class beneficiary_list_adapter$5$2 implements View.OnClickListener {
    private beneficiary_list_adapter$5 outer;

    beneficiary_list_adapter$5$2(beneficiary_list_adapter$5 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the amount dialog without transferring.
        this.outer.adapter.dialog.dismiss();
    }
}
