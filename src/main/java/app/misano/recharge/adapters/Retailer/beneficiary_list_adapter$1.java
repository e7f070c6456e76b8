package app.misano.recharge.adapters.Retailer;

import android.view.View;

import java.util.HashMap;

class beneficiary_list_adapter$1 implements View.OnClickListener {
    private int position;
    final beneficiary_list_adapter.MyViewHolder holder;
    final beneficiary_list_adapter adapter;

    beneficiary_list_adapter$1(beneficiary_list_adapter adapter, int position, beneficiary_list_adapter.MyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The id goes into the adapter-wide selectedId, which the OK listener reads later.
        this.adapter.selectedId = (String)((HashMap) beneficiary_list_adapter.b_list.get(this.position)).get("id");
        this.adapter.dialog.show();
        beneficiary_list_adapter$AlertDialog.heading.setText("Enter OTP");
        // The dialog widgets are shared by verify, resend, delete and transfer. All three
        // listeners must therefore be rebound on each click, or the previous flow's actions would
        // run.
        beneficiary_list_adapter$AlertDialog.ok.setOnClickListener(new beneficiary_list_adapter$1$1(this));
        beneficiary_list_adapter$AlertDialog.cancel.setOnClickListener(new beneficiary_list_adapter$1$2(this));
        beneficiary_list_adapter$AlertDialog.close.setOnClickListener(new beneficiary_list_adapter$1$3(this));
    }
}
