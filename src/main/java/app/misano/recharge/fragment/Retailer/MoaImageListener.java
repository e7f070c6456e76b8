/*
 * Tap handler on moaImage: shows the shared source dialog and rebinds its static camera, gallery
 * and close views to moa listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class MoaImageListener implements View.OnClickListener {
    final gst fragment;

    MoaImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new MoaImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new MoaImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new MoaImageCloseListener(this));
    }
}
