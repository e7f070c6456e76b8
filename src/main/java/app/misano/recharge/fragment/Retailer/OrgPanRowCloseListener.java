/*
 * Tap on the text dialog's root after an orgPan row tap: dismisses the shared text dialog held by
 * the fragment.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class OrgPanRowCloseListener implements View.OnClickListener {
    private OrgPanRowListener listener;

    OrgPanRowCloseListener(OrgPanRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
