/*
 * Gallery option for the letter image: starts a pick aimed at letterImage with request code 1,
 * then dismisses the source dialog before the result returns.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class LetterImageGalleryListener implements View.OnClickListener {
    private LetterImageListener listener;

    LetterImageGalleryListener(LetterImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.selectImage(listener.fragment.letterImage);
        listener.fragment.sourceDialog.dismiss();
    }
}
