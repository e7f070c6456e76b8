/*
 * Tap on the orgPan row: copies orgPanText into the shared text dialog, shows it, and makes a tap
 * anywhere on its root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class OrgPanRowListener implements View.OnClickListener {
    final gst fragment;

    OrgPanRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.orgPanText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new OrgPanRowCloseListener(this));
    }
}
