/*
 * Close button of the source dialog after a noc image tap: dismisses the shared dialog without
 * starting a capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class NocImageCloseListener implements View.OnClickListener {
    private NocImageListener listener;

    NocImageCloseListener(NocImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
