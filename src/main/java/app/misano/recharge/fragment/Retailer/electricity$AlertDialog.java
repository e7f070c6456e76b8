package app.misano.recharge.fragment.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;

/**
 * The child views are static fields, so they always point to the most recently constructed
 * dialog's views.
 */
public class electricity$AlertDialog extends Dialog {

    public static Button ok;
    public static Button cancel;
    public static TextView name;
    public static TextView date;
    public static TextView amount;
    public static RelativeLayout close;

    public electricity$AlertDialog(Context context, int theme) {
        super(context, theme);
        // setContentView must come before the findViewById calls, or they find nothing.
        setContentView(R.layout.electricity_alert_dialog);
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        name = (TextView) findViewById(R.id.name);
        date = (TextView) findViewById(R.id.date);
        amount = (TextView) findViewById(R.id.amount);
        close = (RelativeLayout) findViewById(R.id.close);
    }
}
