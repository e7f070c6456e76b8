/*
 * Close button of the source dialog after a certificate image tap: dismisses the shared dialog
 * without starting any capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class CertificateImageCloseListener implements View.OnClickListener {
    private CertificateImageListener listener;

    CertificateImageCloseListener(CertificateImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
