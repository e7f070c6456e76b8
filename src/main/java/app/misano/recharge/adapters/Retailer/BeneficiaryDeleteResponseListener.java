/*
 * Finishes the two-step beneficiary deletion: every reply or error cancels the loader, then the
 * "Multi" object's response field decides the outcome. Success reloads the beneficiary list and
 * shows the server Message; Fail only shows it; any other status does nothing further.
 */
package app.misano.recharge.adapters.Retailer;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the second deletion step's reply.
 */
class BeneficiaryDeleteResponseListener implements JSONObjectRequestListener {
    private beneficiary_list_adapter outer;

    BeneficiaryDeleteResponseListener(beneficiary_list_adapter outer) {
        this.outer = outer;
    }

    @Override
    public void onError(ANError anError) {
        // A network error shows nothing to the user.
        this.outer.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        this.outer.loader.cancel();

        try {
            // A reply without "Multi" or "response" throws JSONException, which the outer catch
            // swallows.
            JSONObject jobj = (new JSONObject(response.toString())).getJSONObject("Multi");
            String response_status = jobj.getString("response");
            if(response_status.equals("Success")) {
                // Message is read before the reload, so a Success reply lacking it skips the
                // reload too.
                String msg = jobj.getString("Message");
                // On success the list is reloaded and the fragment replaced. The loader is not
                // shown again for the reload; BeneficiaryListResponseListener cancels it
                // regardless.
                this.outer.getbeneficiarylist();

                try {
                    this.outer.ShowSnackbar(msg, beneficiary_list.rl);
                } catch (Exception e) {
                }
            } else if(response_status.equals("Fail")) {
                String msgg = jobj.getString("Message");

                // Any exception from the snackbar is swallowed so it cannot escape the callback.
                try {
                    this.outer.ShowSnackbar(msgg, beneficiary_list.rl);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }

    }
}
