/*
 * Receives the reply to the delete-OTP request from delBeneficiary_otp and cancels the loader in
 * both callbacks. A parsed reply also clears the OTP field, and Multi.response picks the next
 * step: Success opens the OTP dialog and Fail shows a snackbar. Any other value, or a JSON parse
 * error, leaves nothing visible.
 */
package app.misano.recharge.adapters.Retailer;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class BeneficiaryDeleteOtpResponseListener implements JSONObjectRequestListener {
    private beneficiary_list_adapter outer;

    BeneficiaryDeleteOtpResponseListener(beneficiary_list_adapter outer) {
        this.outer = outer;
    }

    @Override
    public void onError(ANError anError) {
        this.outer.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Clearing the shared field here keeps text from an earlier flow from being sent as this
        // delete's OTP.
        beneficiary_list_adapter.AlertDialog.otp.setText("");
        this.outer.loader.cancel();

        try {
            JSONObject jsonObject = (new JSONObject(response.toString())).getJSONObject("Multi");
            String responseStatus = jsonObject.getString("response");
            if(responseStatus.equals("Success")) {
                // The dialog opens with the listeners BeneficiaryDeleteListener bound, so OK sends
                // the delete.
                this.outer.dialog.show();
            } else if(responseStatus.equals("Fail")) {
                try {
                    this.outer.ShowSnackbar("Failed!", beneficiary_list.rl);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }

    }
}
