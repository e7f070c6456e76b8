/*
 * Gallery option for the certificate image: starts a pick aimed at certificateImage with request
 * code 1, then dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class CertificateImageGalleryListener implements View.OnClickListener {
    private CertificateImageListener listener;

    CertificateImageGalleryListener(CertificateImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.certificateImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
