/*
 * Tap handler on nocImage: shows the shared source dialog and rebinds its static camera, gallery
 * and close views to noc listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class NocImageListener implements View.OnClickListener {
    final gst fragment;

    NocImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new NocImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new NocImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new NocImageCloseListener(this));
    }
}
