/*
 * Receives the reply to transfer_amt and cancels the loader in both callbacks; a network error
 * shows the error's text in a snackbar. On Success the reply's currentBalance and utilityBalance
 * are stored in preferences and written to the dashboard's two balance views, then Message is
 * shown. On Fail only Message is shown.
 */
package app.misano.recharge.adapters.Retailer;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class BeneficiaryTransferResponseListener implements JSONObjectRequestListener {
    private beneficiary_list_adapter outer;

    BeneficiaryTransferResponseListener(beneficiary_list_adapter outer) {
        this.outer = outer;
    }

    @Override
    public void onError(ANError anError) {
        this.outer.loader.cancel();
        try {
            this.outer.ShowSnackbar(anError.toString(), beneficiary_list.rl);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        this.outer.loader.cancel();

        try {
            JSONObject jobj = (new JSONObject(response.toString())).getJSONObject("Multi");
            String response_status = jobj.getString("response");
            if(response_status.equals("Success")) {
                String msg = jobj.getString("Message");
                // The preferences are committed before the views change, so the stored balances
                // are updated even if formatting them for display fails.
                this.outer.prefs.edit().putString("currentBalance", jobj.getString("currentBalance").toString()).putString("utilityBalance", jobj.getString("utilityBalance").toString()).commit();
                // The value is shown with two decimals, for example "1234.5" becomes "1234.50". A
                // non-numeric value throws NumberFormatException, which the JSONException catch
                // does not handle.
                beneficiary_list.dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jobj.getString("currentBalance").toString())));
                beneficiary_list.dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jobj.getString("utilityBalance").toString())));

                try {
                    this.outer.ShowSnackbar(msg, beneficiary_list.rl);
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
