/*
 * Close button of the source dialog after a letter image tap: dismisses the shared dialog without
 * starting any capture or pick.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class LetterImageCloseListener implements View.OnClickListener {
    private LetterImageListener listener;

    LetterImageCloseListener(LetterImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.sourceDialog.dismiss();
    }
}
