package app.misano.recharge.adapters.Retailer;

import android.view.View;

class beneficiary_list_adapter$1$2 implements View.OnClickListener {
    private beneficiary_list_adapter$1 outer;

    beneficiary_list_adapter$1$2(beneficiary_list_adapter$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the OTP dialog without sending anything.
        this.outer.adapter.dialog.dismiss();
    }
}
