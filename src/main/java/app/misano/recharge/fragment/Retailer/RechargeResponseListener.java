/*
 * Handles the reply to the recharge request sent by dth.submit. On "Success" it stores the new
 * currentBalance and utilityBalance in preferences and shows both on the Dashboard with two
 * decimals. It then shows the server message and, after clearing the back stack, replaces the
 * screen with the retailer dashboard fragment. On "Fail" it only shows the message.
 */
package app.misano.recharge.fragment.Retailer;

import app.misano.recharge.Activity.Dashboard;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class RechargeResponseListener implements JSONObjectRequestListener {
  private dth fragment;
  @Override
  public void onError(ANError anError) {
     fragment.loader.cancel();
  }

  @Override
  public void onResponse(JSONObject response) {
    fragment.loader.cancel();
        try {
           if (response.has("Multi")) {
              JSONObject data = new JSONObject(response.toString());
              JSONObject obj = data.getJSONObject("Multi");
              String userResponse = obj.getString("response");
              String message = obj.getString("Message");
              if (userResponse.equals("Success")) {
                 // commit writes synchronously, so the saved balances are in place before the
                 // screen changes.
                 fragment.prefs.edit()
                     .putString("currentBalance", obj.getString("currentBalance").toString())
                     .putString("utilityBalance", obj.getString("utilityBalance").toString())
                     .commit();
                 // For example "1520.5" parses to 1520.5 and displays as "1520.50"; a non-numeric
                 // value throws NumberFormatException, which the JSONException catch does not
                 // handle.
                 fragment.dashboard.balance.setText(String.format("%.2f", Float.parseFloat(obj.getString("currentBalance").toString())));
                 fragment.dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(obj.getString("utilityBalance").toString())));
                 // Stops here if the fragment is already detached, since the cast to Dashboard
                 // below needs a context.
                 if (fragment.getContext() == null) return;
                 try {
                    fragment.ShowSnackbar(message);
                 }catch (Exception ex){

                 }
                 ((Dashboard)fragment.getContext()).load_fragment(new Dashboard_frag_retailer());
                 ((Dashboard)fragment.getContext()).clearBackstack();
              } else if (userResponse.equals("Fail")) {
                 try {
                    fragment.ShowSnackbar(message);
                 }catch (Exception ex){

                 }
              }
           }
        } catch (JSONException jsonException) {
           fragment.ShowSnackbar(jsonException.toString());
        }
  }

  RechargeResponseListener(dth dthRechargeFragment) {
     this.fragment = dthRechargeFragment;
  }
}
