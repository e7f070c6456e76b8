/*
 * Tap on the certificate row: copies certificateText into the shared text dialog, shows it, and
 * makes a tap anywhere on its root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class CertificateRowListener implements View.OnClickListener {
    final gst fragment;

    CertificateRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.certificateText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new CertificateRowCloseListener(this));
    }
}
