/*
 * Tap on the text dialog's root after a certificate row tap: dismisses the shared text dialog that
 * the fragment holds.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class CertificateRowCloseListener implements View.OnClickListener {
    private CertificateRowListener listener;

    CertificateRowCloseListener(CertificateRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
