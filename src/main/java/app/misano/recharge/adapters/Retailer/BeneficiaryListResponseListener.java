/*
 * Handles the reply to the list request from getbeneficiarylist, first emptying
 * remitter_number.Beneficiary_list. On Success it stores the remitter id in preferences, refills
 * that list with one map per beneficiary and loads a new beneficiary_list fragment in the
 * Dashboard. On Fail it loads the remitter_registration fragment instead. Both branches cast the
 * adapter's context to Dashboard, so that context must be one.
 */
package app.misano.recharge.adapters.Retailer;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.fragment.Retailer.beneficiary_list;
import app.misano.recharge.fragment.Retailer.remitter_number;
import app.misano.recharge.fragment.Retailer.remitter_registration;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BeneficiaryListResponseListener implements JSONObjectRequestListener {
    private beneficiary_list_adapter outer;

    BeneficiaryListResponseListener(beneficiary_list_adapter outer) {
        this.outer = outer;
    }

    @Override
    public void onError(ANError anError) {
        this.outer.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        this.outer.loader.cancel();
        this.outer.loader.cancel();
        // The list is cleared before parsing, so a failed or malformed reply leaves it empty
        // rather than stale.
        if(remitter_number.Beneficiary_list != null) {
            remitter_number.Beneficiary_list.clear();
        }

        try {
            JSONObject jsonObject = (new JSONObject(response.toString())).getJSONObject("Multi");
            String responseStatus = jsonObject.getString("response");
            if(responseStatus.equals("Success")) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject remitter = data.getJSONObject("remitter");
                // commit writes synchronously. The adapter read remId once in its constructor, so
                // this adapter keeps its old remitterId and only adapters built later see the new
                // value.
                this.outer.prefs.edit().putString("remId", remitter.getString("id")).commit();
                JSONArray jArray = data.getJSONArray("beneficiary");
                // Each beneficiary object must carry all eleven keys. getString throws
                // JSONException on a missing one, which stops the loop part way and skips the
                // fragment load, leaving the list partly filled.
                for(int i = 0; i < jArray.length(); ++i) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    HashMap hash = new HashMap();
                    hash.put("id", json_data.getString("id"));
                    hash.put("name", json_data.getString("name"));
                    hash.put("mobile", json_data.getString("mobile"));
                    hash.put("account", json_data.getString("account"));
                    hash.put("bank", json_data.getString("bank"));
                    hash.put("status", json_data.getString("status"));
                    hash.put("last_success_date", json_data.getString("last_success_date"));
                    hash.put("last_success_name", json_data.getString("last_success_name"));
                    hash.put("last_success_imps", json_data.getString("last_success_imps"));
                    hash.put("ifsc", json_data.getString("ifsc"));
                    hash.put("imps", json_data.getString("imps"));
                    remitter_number.Beneficiary_list.add(hash);
                }

                beneficiary_list fragment = new beneficiary_list();
                ((Dashboard)this.outer.context).load_fragment(fragment);
            } else if(responseStatus.equals("Fail")) {
                remitter_registration registrationFragment = new remitter_registration();
                ((Dashboard)this.outer.context).load_fragment(registrationFragment);
            }
        } catch (JSONException e) {
        }

    }
}
