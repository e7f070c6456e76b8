package app.misano.recharge.fragment.Retailer;

import android.view.View;

/**
 * Shows the shared source dialog and rebinds its three buttons so the next choice acts on the MOA
 * image.
 */
class MoaImageListener implements View.OnClickListener {
    final gst fragment;

    MoaImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        AlertDialog2.camera.setOnClickListener(new MoaImageCameraListener(this));
        AlertDialog2.gallery.setOnClickListener(new MoaImageGalleryListener(this));
        AlertDialog2.close.setOnClickListener(new MoaImageCloseListener(this));
    }
}
