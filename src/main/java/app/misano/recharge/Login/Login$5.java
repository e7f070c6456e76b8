package app.misano.recharge.Login;

import android.content.Intent;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.DB;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Login$5
        implements JSONObjectRequestListener {
    private Login activity;

    Login$5(Login login) {
        this.activity = login;
    }

    @Override
    public void onError(ANError error) {
        this.activity.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("Multi")) {
                JSONObject multi = new JSONObject(response.toString()).getJSONObject("Multi");
                String status = multi.getString("response");
                if (status.contentEquals("Success")) {
                    String userId = multi.getString("userId");
                    String authoKey = multi.getString("authoKey");
                    String outletId = multi.getString("outletId");
                    String token = multi.getString("tokenNumber");
                    String balance = multi.getString("currentBalance");
                    String utilityBalance = multi.getString("utilityBalance");
                    String companyName = multi.getString("companyName");
                    String parentId = multi.getString("parentId");
                    String userType = multi.getString("userType");
                    String commissionType = multi.getString("commissionType");
                    if (userType.contentEquals("Retailer")) {
                        JSONArray operators = multi.getJSONArray("operator");
                        int i = 0;
                        while (i < operators.length()) {
                            JSONObject operator = operators.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("operatorId", operator.getString("operatorId"));
                            map.put("operatorName", operator.getString("operatorName"));
                            map.put("instantPayCode", operator.getString("instantPayCode"));
                            map.put("serviceName", operator.getString("serviceName"));
                            map.put("imgUrl", operator.getString("imgUrl"));
                            map.put("operatorCode", operator.getString("planCode"));

                            this.activity.database.autoInsertUpdate("operator", map,
                                    DB.Table.Name.operatorId + " = ?", new String[]{operator.getString("operatorId")});
                            i += 1;
                        }
                    }
                    JSONArray bank__array = multi.getJSONArray("bank");
                    JSONArray acc__array = multi.getJSONArray("account");
                    JSONArray holiday__array = multi.getJSONArray("holiday");

                    this.activity.preferences.edit().putString("userId",userId)
                            .putString("authoKey",authoKey)
                            .putString("tokenNumber",token)
                            .putString("currentBalance",balance)
                            .putString("outletId",outletId)
                            .putString("utilityBalance",utilityBalance)
                            .putString("companyName",companyName)
                            .putString("parentId",parentId)
                            .putString("userType",userType)
                            .putString("false","true")
                            .putString("bank_array",bank__array.toString())
                            .putString("holiday_array",holiday__array.toString())
                            .putString("acc_array",acc__array.toString())
                            .putString("commissionType",commissionType)
                            .commit();

                    this.activity.loader.cancel();
                    Intent intent = new Intent(this.activity, Dashboard.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                    return;
                }
                if (status.contentEquals("Fail")) {
                    this.activity.loader.cancel();
                    String message = multi.getString("Message");
                    try {
                        this.activity.ShowSnackbar(message);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            this.activity.loader.cancel();
            this.activity.ShowSnackbar(e.toString());
        }
    }
}
