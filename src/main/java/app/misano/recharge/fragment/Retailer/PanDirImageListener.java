/*
 * Tap handler on panDirImage: shows the shared source dialog and rebinds its static camera,
 * gallery and close views to panDir listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PanDirImageListener implements View.OnClickListener {
    final gst fragment;

    PanDirImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new PanDirImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new PanDirImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new PanDirImageCloseListener(this));
    }
}
