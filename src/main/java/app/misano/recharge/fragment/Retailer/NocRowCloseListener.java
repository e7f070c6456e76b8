/*
 * Tap on the text dialog's root after a noc row tap: dismisses the shared text dialog held by the
 * fragment.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class NocRowCloseListener implements View.OnClickListener {
    private NocRowListener listener;

    NocRowCloseListener(NocRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
