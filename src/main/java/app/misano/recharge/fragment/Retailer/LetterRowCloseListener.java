/*
 * Tap on the text dialog's root after a letter row tap: dismisses the shared text dialog held by
 * the fragment.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class LetterRowCloseListener implements View.OnClickListener {
    private LetterRowListener listener;

    LetterRowCloseListener(LetterRowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.textDialog.dismiss();
    }
}
