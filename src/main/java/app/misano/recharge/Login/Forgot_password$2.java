package app.misano.recharge.Login;

import android.content.Intent;

import app.misano.recharge.R;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class Forgot_password$2
        implements JSONObjectRequestListener {
    private Forgot_password activity;

    Forgot_password$2(Forgot_password forgotPassword) {
        this.activity = forgotPassword;
    }

    @Override
    public void onError(ANError error) {
        this.activity.loader.cancel();
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.loader.cancel();
        try {
            if (response.has("Multi")) {
                JSONObject jsonResponse = new JSONObject(response.toString());
                JSONObject multi = jsonResponse.getJSONObject("Multi");
                String status = multi.getString("response");
                String msg = multi.getString("Message");
                if (status.equals("Success")) {
                    try {
                        this.activity.ShowSnackbar(msg);
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent(this.activity, otp.class);
                    intent.putExtra("mobile_number", this.activity.mobileNumber);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_right_exit);
                    return;
                }
                if (status.equals("Fail")) {
                    try {
                        this.activity.ShowSnackbar(msg);
                        return;
                    } catch (Exception ignored) {
                    return;
                    }
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
