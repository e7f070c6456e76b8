/*
 * Full-screen dialog that inflates the text layout, passes an open-sans asset to ReplaceFont, and
 * exposes its OK button, root layout and message view through static fields.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

public class AlertDialog extends Dialog {

    /**
     * Static, so each construction overwrites these with the newest dialog's views; row listeners
     * and gst reach them without holding the dialog.
     */
    public static Button ok;
    public static RelativeLayout rl;
    public static TextView tv;

    public AlertDialog(Context context, int themeId) {
        super(context, themeId);
        setContentView(R.layout.app_dialog_text);
        ReplaceFont.ReplaceDefaultFont(getContext(), "SERIF", "fonts/open-sans.regular.ttf");

        ok = (Button)findViewById(R.id.okay);
        tv = (TextView) findViewById(R.id.message_888);
        rl = (RelativeLayout)findViewById(R.id.root);
    }
}
