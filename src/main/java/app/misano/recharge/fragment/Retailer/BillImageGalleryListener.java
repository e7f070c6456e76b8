/*
 * Gallery option for the bill image: starts a pick aimed at billImage with request code 1, then
 * dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class BillImageGalleryListener implements View.OnClickListener {
    private BillImageListener listener;

    BillImageGalleryListener(BillImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.billImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
