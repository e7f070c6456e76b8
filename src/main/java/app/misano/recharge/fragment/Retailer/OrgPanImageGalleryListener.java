/*
 * Gallery option for the orgPan image: starts a pick aimed at orgPanImage with request code 1,
 * then dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class OrgPanImageGalleryListener implements View.OnClickListener {
    private OrgPanImageListener listener;

    OrgPanImageGalleryListener(OrgPanImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.orgPanImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
