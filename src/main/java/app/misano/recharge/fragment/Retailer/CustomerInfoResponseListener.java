/*
 * Handles the reply to the DTH customer lookup sent by dth.customer_info. The loader is cancelled
 * on both error and response. On a "Success" reply each record's fields are wrapped in two-colour
 * HTML and written into the static TextViews of dth.AlertDialog, and the fragment's dialog is
 * shown. On a "Fail" reply the server's Message appears in a snackbar.
 */
package app.misano.recharge.fragment.Retailer;

import android.text.Html;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CustomerInfoResponseListener implements JSONObjectRequestListener {
  final dth fragment;
  @Override
  public void onError(ANError anError) {
     // Errors only stop the loader; nothing is shown to the user.
     fragment.loader.cancel();
  }

  @Override
  public void onResponse(JSONObject response) {
    fragment.loader.cancel();
    try {
       // Replies without a "Multi" object are ignored silently; a missing response or Message key
       // throws JSONException, which is only printed.
       if (response.has("Multi")) {
          JSONObject data = new JSONObject(response.toString());
          JSONObject obj = data.getJSONObject("Multi");
          String userResponse = obj.getString("response");
          String message = obj.getString("Message");
          if (userResponse.equals("Success")) {
             JSONArray array = obj.getJSONArray("records");
             // Every record rewrites the same dialog fields, so with several records the last one
             // stays visible; an empty array shows no dialog at all.
             for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String monthlyRecharge = o.getString("MonthlyRecharge");
                String balance = o.getString("Balance");
                String name = o.getString("customerName");
                String status = o.getString("status");
                String nextRechargeDate = o.getString("NextRechargeDate");
                String plan = o.getString("planname");
                fragment.loader.cancel();
                fragment.dialog.show();
                String customerNameInfo = "<font color=#1b96bf>Name - </font> <font color=#aca6a6>" + name + "</font>";
                // The static views are the ones set by the latest AlertDialog constructor, which
                // in this code is the dialog built in dth.onCreateView.
                dth.AlertDialog.name.setText(Html.fromHtml(customerNameInfo));
                String customerBalanceInfo = "<font color=#1b96bf>Balance -</font> <font color=#aca6a6>" + balance + "</font>";
                dth.AlertDialog.balance.setText(Html.fromHtml(customerBalanceInfo));
                String customerMonthlyRechargeInfo = "<font color=#1b96bf>Monthly Recharge - </font> <font color=#aca6a6>" + monthlyRecharge + "</font>";
                dth.AlertDialog.recharge.setText(Html.fromHtml(customerMonthlyRechargeInfo));
                String customerStatusInfo = "<font color=#1b96bf>Monthly Status -  </font> <font color=#aca6a6>" + status + "</font>";
                dth.AlertDialog.status.setText(Html.fromHtml(customerStatusInfo));
                String customerRechargeDateInfo = "<font color=#1b96bf>Recharge Date - </font> <font color=#aca6a6>" + nextRechargeDate + "</font>";
                dth.AlertDialog.date.setText(Html.fromHtml(customerRechargeDateInfo));
                String customerPlanInfo = "<font color=#1b96bf>Plan -  </font> <font color=#aca6a6>" + plan + "</font>";
                dth.AlertDialog.plan.setText(Html.fromHtml(customerPlanInfo));
                dth.AlertDialog.close.setOnClickListener(new CloseDialogListener(this));
             }
          } else if (userResponse.equals("Fail")) {
              // A response value other than "Success" or "Fail" does nothing.
              fragment.ShowSnackbar(message);
          }
       }

    } catch (JSONException e) {
       e.printStackTrace();
    }
  }

  CustomerInfoResponseListener(dth dthRechargeFragment) {
    this.fragment = dthRechargeFragment;
  }
}
