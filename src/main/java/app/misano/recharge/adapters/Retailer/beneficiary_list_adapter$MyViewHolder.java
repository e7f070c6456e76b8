package app.misano.recharge.adapters.Retailer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * Holds one row's views. The buttons are package-private because the listener and response classes
 * toggle their visibility directly.
 */
public class beneficiary_list_adapter$MyViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView mobileView;
    TextView accountView;
    TextView ifscView;
    Button verifyButton;
    Button resendButton;
    Button deleteButton;
    Button transferButton;
    Button validateButton;
    private ImageView status;
    private LinearLayout parentlayout;
    private beneficiary_list_adapter outer;

    public beneficiary_list_adapter$MyViewHolder(beneficiary_list_adapter adapter, View view) {
        super(view);
        // Each id must exist in my_beneficiary_view with the cast type. A missing id leaves the
        // field null, and onBindViewHolder then throws when it uses it.
        this.nameView = (TextView)view.findViewById(R.id.name);
        this.mobileView = (TextView)view.findViewById(R.id.number);
        this.ifscView = (TextView)view.findViewById(R.id.ifsc_code);
        this.status = (ImageView)view.findViewById(R.id.status);
        this.accountView = (TextView)view.findViewById(R.id.account_no);
        this.verifyButton = (Button)view.findViewById(R.id.verify);
        this.resendButton = (Button)view.findViewById(R.id.resend);
        this.transferButton = (Button)view.findViewById(R.id.transfer);
        this.deleteButton = (Button)view.findViewById(R.id.delete);
        this.validateButton = (Button)view.findViewById(R.id.validate);
        this.parentlayout = (LinearLayout)view.findViewById(R.id.parentLayout);
    }
}
