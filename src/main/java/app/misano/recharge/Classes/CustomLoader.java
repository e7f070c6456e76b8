/*
 * Dialog whose theme-taking constructor loads the progress_bar_animation layout; the other two
 * constructors only call Dialog's and set no content.
 */
package app.misano.recharge.Classes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.misano.recharge.R;

public class CustomLoader extends Dialog {

    public CustomLoader(Context context) {
        super(context);
    }

    public CustomLoader(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomLoader(Context context, int theme) {
        super(context, theme);
        try {
            // Any exception here is swallowed, so the dialog is left without content.
            setContentView(R.layout.progress_bar_animation);
        } catch (Exception e) { }

    }

}
