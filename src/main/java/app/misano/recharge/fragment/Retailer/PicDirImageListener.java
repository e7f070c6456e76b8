/*
 * Tap handler on picDirImage: shows the shared source dialog and rebinds its static camera,
 * gallery and close views to picDir listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PicDirImageListener implements View.OnClickListener {
    final gst fragment;

    PicDirImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new PicDirImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new PicDirImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new PicDirImageCloseListener(this));
    }
}
