/*
 * Gallery option for the noc image: starts a pick aimed at nocImage with request code 1, then
 * dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class NocImageGalleryListener implements View.OnClickListener {
    private NocImageListener listener;

    NocImageGalleryListener(NocImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.nocImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
