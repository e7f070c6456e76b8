package app.misano.recharge.adapters.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * One layout serves both OTP and amount entry. The widgets are static, so each new instance
 * repoints them to its own views, and every caller reaches the last-built dialog.
 */
public class beneficiary_list_adapter$AlertDialog extends Dialog {
    public static EditText otp;
    public static TextView heading;
    public static Button ok;
    public static Button cancel;
    public static RelativeLayout close;

    public beneficiary_list_adapter$AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setContentView(R.layout.dialog_otp);
        ok = (Button) this.findViewById(R.id.ok);
        cancel = (Button) this.findViewById(R.id.cancel);
        otp = (EditText) this.findViewById(R.id.otp_num);
        heading = (TextView) this.findViewById(R.id.heading);
        close = (RelativeLayout) this.findViewById(R.id.layout_close);
    }
}
