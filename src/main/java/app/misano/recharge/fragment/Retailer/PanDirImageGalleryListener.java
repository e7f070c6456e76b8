/*
 * Gallery option for the panDir image: starts a pick aimed at panDirImage with request code 1,
 * then dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PanDirImageGalleryListener implements View.OnClickListener {
    private PanDirImageListener listener;

    PanDirImageGalleryListener(PanDirImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.panDirImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
