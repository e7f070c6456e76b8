/*
 * Tap handler on orgPanImage: shows the shared source dialog and rebinds its static camera,
 * gallery and close views to orgPan listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class OrgPanImageListener implements View.OnClickListener {
    final gst fragment;

    OrgPanImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new OrgPanImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new OrgPanImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new OrgPanImageCloseListener(this));
    }
}
