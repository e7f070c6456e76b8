/*
 * Tap on the moa row: copies moaText into the shared text dialog, shows it, and makes a tap on its
 * root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class MoaRowListener implements View.OnClickListener {
    final gst fragment;

    MoaRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.moaText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new MoaRowCloseListener(this));
    }
}
