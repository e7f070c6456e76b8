/*
 * Close button of the source dialog after an orgPan image tap: dismisses the shared dialog without
 * starting any capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class OrgPanImageCloseListener implements View.OnClickListener {
    private OrgPanImageListener listener;

    OrgPanImageCloseListener(OrgPanImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
