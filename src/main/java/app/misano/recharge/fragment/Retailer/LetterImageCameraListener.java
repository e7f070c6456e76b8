/*
 * Camera option of the source dialog for the letter image: asks the fragment to start a capture
 * aimed at letterImage.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

import java.io.IOException;

class LetterImageCameraListener implements View.OnClickListener {
    private LetterImageListener listener;

    LetterImageCameraListener(LetterImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        try {
            listener.fragment.captureImage(listener.fragment.letterImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after a logged IOException too, so a failed file creation still closes the dialog.
        listener.fragment.sourceDialog.dismiss();
    }
}
