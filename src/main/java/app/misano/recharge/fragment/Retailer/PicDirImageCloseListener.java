/*
 * Close button of the source dialog after a picDir image tap: dismisses the shared dialog without
 * starting any capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class PicDirImageCloseListener implements View.OnClickListener {
    private PicDirImageListener listener;

    PicDirImageCloseListener(PicDirImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
