/*
 * Tap handler on certificateImage: shows the shared source dialog and rebinds its static camera,
 * gallery and close views to certificate listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class CertificateImageListener implements View.OnClickListener {
    final gst fragment;

    CertificateImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new CertificateImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new CertificateImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new CertificateImageCloseListener(this));
    }
}
