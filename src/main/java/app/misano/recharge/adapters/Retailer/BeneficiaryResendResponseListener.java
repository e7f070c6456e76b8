/*
 * Receives the reply to ResendOTP and cancels the loader in both callbacks. It reads
 * Multi.response and Multi.Message; Success shows the message and reopens the OTP dialog, while
 * Fail only shows the message. Message is read before the branch, so a reply without it falls into
 * the JSONException catch and shows nothing, even on Success.
 */
package app.misano.recharge.adapters.Retailer;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class BeneficiaryResendResponseListener implements JSONObjectRequestListener {
    private beneficiary_list_adapter outer;

    BeneficiaryResendResponseListener(beneficiary_list_adapter outer) {
        this.outer = outer;
    }

    @Override
    public void onError(ANError anError) {
        // On a network error the dialog is not reopened, so the user only sees the loader
        // disappear.
        this.outer.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        this.outer.loader.cancel();

        try {
            JSONObject jobj = (new JSONObject(response.toString())).getJSONObject("Multi");
            String response_status = jobj.getString("response");
            String msg = jobj.getString("Message");
            if(response_status.equals("Success")) {
                this.outer.ShowSnackbar(msg, beneficiary_list.rl);
                // The OK listeners were already bound by BeneficiaryResendListener, so reopening
                // the dialog continues the verify flow.
                this.outer.dialog.show();
            } else if(response_status.equals("Fail")) {
                try {
                    this.outer.ShowSnackbar(msg, beneficiary_list.rl);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }

    }
}
