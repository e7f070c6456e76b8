/*
 * Receives the reply to verifyOTP for one row and cancels the loader in both callbacks; a parsed
 * reply also clears the OTP field. On Success it shows Message, updates b_list and switches the
 * holder to the transfer and validate buttons. On Fail it only shows Message.
 */
package app.misano.recharge.adapters.Retailer;

import android.view.View;

import app.misano.recharge.fragment.Retailer.beneficiary_list;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class BeneficiaryVerifyResponseListener implements JSONObjectRequestListener {
    private beneficiary_list_adapter outer;
    private beneficiary_list_adapter.MyViewHolder holder;

    BeneficiaryVerifyResponseListener(beneficiary_list_adapter outer, beneficiary_list_adapter.MyViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onError(ANError anError) {
        this.outer.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        beneficiary_list_adapter.AlertDialog.otp.setText("");
        this.outer.loader.cancel();

        try {
            JSONObject jobj = (new JSONObject(response.toString())).getJSONObject("Multi");
            String response_status = jobj.getString("response");
            // Message is required on both branches. If it is absent, the JSONException catch skips
            // the whole update, including the button change.
            String msgg = jobj.getString("Message");
            if(response_status.equals("Success")) {
                this.outer.ShowSnackbar(msgg, beneficiary_list.rl);
                // The row's entry in b_list is marked verified too, so a later rebind keeps these
                // buttons.
                for (HashMap<String, String> row : beneficiary_list_adapter.b_list) {
                    if (this.outer.selectedId.equals(row.get("id"))) row.put("status", "1");
                }
                // These visibilities match the status "1" branch of onBindViewHolder, so the row
                // looks the same before and after a rebind.
                this.holder.transferButton.setVisibility(View.VISIBLE);
                this.holder.validateButton.setVisibility(View.VISIBLE);
                this.holder.verifyButton.setVisibility(View.GONE);
                this.holder.resendButton.setVisibility(View.GONE);
            } else if(response_status.equals("Fail")) {
                try {
                    this.outer.ShowSnackbar(msgg, beneficiary_list.rl);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }

    }
}
