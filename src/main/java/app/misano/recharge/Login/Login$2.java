package app.misano.recharge.Login;

import android.support.annotation.RequiresApi;
import android.view.View;

import app.misano.recharge.Utils.Utils;

class Login$2
        implements View.OnClickListener {
    private Login activity;

    Login$2(Login login) {
        this.activity = login;
    }

    @Override
    @RequiresApi(api = 26)
    public void onClick(View view) {
        Utils.hideSoftKeyboard(this.activity);
        this.activity.mobileNumber = this.activity.mobileInput.getText().toString();
        this.activity.password = this.activity.passwordInput.getText().toString();
        if (this.activity.mobileNumber.length() == 0) {
            this.activity.ShowSnackbar("Please enter Mobile number.");
            return;
        }
        if (this.activity.mobileNumber.length() < 10) {
            this.activity.ShowSnackbar("Phone no. should be of 10 digits.");
            return;
        }
        if (this.activity.password.length() == 0) {
            this.activity.ShowSnackbar("Please enter password.");
            return;
        }
        if (Boolean.valueOf(Utils.isNetworkConnectedAvail(this.activity.getApplicationContext()))
                .booleanValue()) {
            this.activity.App_Login();
            this.activity.loader.show();
            return;
        }
        this.activity.ShowSnackbar("No Internet Connection.");
    }
}
