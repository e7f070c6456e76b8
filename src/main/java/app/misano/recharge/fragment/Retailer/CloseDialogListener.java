/*
 * Closes the customer details dialog by reaching the fragment through the response listener that
 * attached this handler to the dialog's close view.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    private CustomerInfoResponseListener responseListener;
    CloseDialogListener(CustomerInfoResponseListener responseListener) {
        this.responseListener = responseListener;
    }
    @Override
    public void onClick(View view) {
        this.responseListener.fragment.dialog.dismiss();
    }
}
