/*
 * Camera option of the source dialog for the noc image: asks the fragment to start a capture aimed
 * at nocImage.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

import java.io.IOException;

class NocImageCameraListener implements View.OnClickListener {
    private NocImageListener listener;

    NocImageCameraListener(NocImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        try {
            listener.fragment.captureImage(listener.fragment.nocImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after a logged IOException too, so a failed file creation still closes the dialog.
        listener.fragment.sourceDialog.dismiss();
    }
}
