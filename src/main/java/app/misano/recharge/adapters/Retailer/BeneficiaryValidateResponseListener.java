/*
 * Reacts to the account-validation request. Both callbacks first stop the adapter's loader. A
 * reply's Multi object then decides what happens: Success shows its Message in a snackbar on
 * beneficiary_list.rl and stores and displays the returned wallet balances, while Fail shows its
 * Message only.
 */
package app.misano.recharge.adapters.Retailer;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the account-validation reply.
 */
class BeneficiaryValidateResponseListener implements JSONObjectRequestListener {
    private beneficiary_list_adapter outer;

    BeneficiaryValidateResponseListener(beneficiary_list_adapter outer) {
        this.outer = outer;
    }

    @Override
    public void onError(ANError anError) {
        this.outer.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        this.outer.loader.cancel();

        try {
            // The reply is reparsed from its string form. A missing Multi, response or Message
            // throws JSONException, which is swallowed, so nothing is shown.
            JSONObject jobj = (new JSONObject(response.toString())).getJSONObject("Multi");
            String response_status = jobj.getString("response");
            // A status other than Success or Fail is ignored without any message.
            if(response_status.equals("Success")) {
                String msg = jobj.getString("Message");

                try {
                    // The snackbar runs first and everything sits inside one catch. If the
                    // snackbar throws, the balances are not updated; if a balance fails to parse,
                    // the error is swallowed.
                    this.outer.ShowSnackbar(msg, beneficiary_list.rl);
                    // commit writes both balances to prefs synchronously, before the dashboard
                    // labels change.
                    this.outer.prefs.edit().putString("currentBalance", jobj.getString("currentBalance").toString()).putString("utilityBalance", jobj.getString("utilityBalance").toString()).commit();
                    // Balances are shown with two decimals; for example "7250.5" is parsed to
                    // 7250.5 and shown as "7250.50".
                    beneficiary_list.dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jobj.getString("currentBalance").toString())));
                    beneficiary_list.dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jobj.getString("utilityBalance").toString())));
                } catch (Exception e) {
                }
            } else if(response_status.equals("Fail")) {
                String msgg = jobj.getString("Message");

                try {
                    this.outer.ShowSnackbar(msgg, beneficiary_list.rl);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }

    }
}
