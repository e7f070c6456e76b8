/*
 * Tap on the bill row: copies billText into the shared text dialog, shows it, and makes a tap
 * anywhere on its root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class BillRowListener implements View.OnClickListener {
    final gst fragment;

    BillRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.billText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new BillRowCloseListener(this));
    }
}
