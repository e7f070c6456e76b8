/*
 * Tap on the panDir row: copies panDirText into the shared text dialog, shows it, and makes a tap
 * anywhere on its root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PanDirRowListener implements View.OnClickListener {
    final gst fragment;

    PanDirRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.panDirText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new PanDirRowCloseListener(this));
    }
}
