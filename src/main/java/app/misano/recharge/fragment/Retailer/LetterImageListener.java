/*
 * Tap handler on letterImage: shows the shared source dialog and rebinds its static camera,
 * gallery and close views to letter listeners, replacing whatever another image set there.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class LetterImageListener implements View.OnClickListener {
    final gst fragment;

    LetterImageListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sourceDialog.show();
        ImageSourceDialog.camera.setOnClickListener(new LetterImageCameraListener(this));
        ImageSourceDialog.gallery.setOnClickListener(new LetterImageGalleryListener(this));
        ImageSourceDialog.close.setOnClickListener(new LetterImageCloseListener(this));
    }
}
