/*
 * Tap handler on billImage: shows the shared source dialog and rebinds its static camera, gallery
 * and close views to bill listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class BillImageListener implements View.OnClickListener {
    final gst fragment;

    BillImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new BillImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new BillImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new BillImageCloseListener(this));
    }
}
