/*
 * Tap on the picDir row: copies picDirText into the shared text dialog, shows it, and makes a tap
 * anywhere on its root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PicDirRowListener implements View.OnClickListener {
    final gst fragment;

    PicDirRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.picDirText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new PicDirRowCloseListener(this));
    }
}
