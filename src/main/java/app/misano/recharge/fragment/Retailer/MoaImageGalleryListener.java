/*
 * Gallery option for the moa image: starts a pick aimed at moaImage with request code 1, then
 * dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class MoaImageGalleryListener implements View.OnClickListener {
    private MoaImageListener listener;

    MoaImageGalleryListener(MoaImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.moaImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
