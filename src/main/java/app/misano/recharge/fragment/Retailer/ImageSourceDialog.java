/*
 * Full-screen chooser that inflates the image-source layout, passes an open-sans asset to
 * ReplaceFont, and exposes its camera, gallery and close views through static fields.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

public class ImageSourceDialog extends Dialog {

    /**
     * Static, so each construction overwrites these with the newest dialog's views; every image
     * listener rebinds them on each tap before the user picks.
     */
    public static LinearLayout camera, gallery;
    public static RelativeLayout close;
    public ImageSourceDialog(Context context, int themeId) {
        super(context, themeId);
        setContentView(R.layout.app_dialog_image);
        ReplaceFont.ReplaceDefaultFont(this.getContext(), "SERIF", "fonts/open-sans.regular.ttf");

        camera = (LinearLayout) findViewById(R.id.camera_option);
        gallery = (LinearLayout) findViewById(R.id.gallery_option);
        close = (RelativeLayout) findViewById(R.id.closeButton);
    }
}
