/*
 * Gallery option for the picDir image: starts a pick aimed at picDirImage with request code 1,
 * then dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PicDirImageGalleryListener implements View.OnClickListener {
    private PicDirImageListener listener;

    PicDirImageGalleryListener(PicDirImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.picDirImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
