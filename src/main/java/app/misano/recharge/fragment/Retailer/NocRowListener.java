/*
 * Tap on the noc row: copies nocText into the shared text dialog, shows it, and makes a tap on its
 * root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class NocRowListener implements View.OnClickListener {
    final gst fragment;

    NocRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.nocText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new NocRowCloseListener(this));
    }
}
