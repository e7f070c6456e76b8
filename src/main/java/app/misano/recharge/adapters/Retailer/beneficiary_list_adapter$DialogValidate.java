package app.misano.recharge.adapters.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * The confirmation dialog uses the same static-widget pattern as the OTP dialog. Each new instance
 * repoints the fields, and callers reach the last-built one.
 */
public class beneficiary_list_adapter$DialogValidate extends Dialog {
    public static TextView msg;
    public static TextView heading;
    public static Button ok;
    public static Button cancel;
    public static RelativeLayout close;

    public beneficiary_list_adapter$DialogValidate(Context context, int themeResId) {
        super(context, themeResId);
        this.setContentView(R.layout.dialog_validate);
        ok = (Button) this.findViewById(R.id.ok);
        cancel = (Button) this.findViewById(R.id.cancel);
        msg = (TextView) this.findViewById(R.id.msg);
        heading = (TextView) this.findViewById(R.id.validate_dialog_heading);
        close = (RelativeLayout) this.findViewById(R.id.layout_close);
    }
}
