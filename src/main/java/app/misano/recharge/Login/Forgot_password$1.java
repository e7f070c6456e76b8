package app.misano.recharge.Login;

import android.view.View;

import app.misano.recharge.Utils.Utils;

class Forgot_password$1
        implements View.OnClickListener {
    private Forgot_password activity;

    Forgot_password$1(Forgot_password forgotPassword) {
        this.activity = forgotPassword;
    }

    @Override
    public void onClick(View view) {
        Utils.hideSoftKeyboard(this.activity);
        this.activity.mobileNumber = this.activity.mobileInput.getText().toString();
        if (this.activity.mobileNumber.length() == 0) {
            this.activity.ShowSnackbar("Please enter your mobile number.");
            return;
        }
        if (this.activity.mobileNumber.length() < 10) {
            this.activity.ShowSnackbar("Mobile no. should be of 10 digits.");
            return;
        }
        if (Boolean.valueOf(Utils.isNetworkConnectedAvail(this.activity.getApplicationContext()))
                .booleanValue()) {
            this.activity.loader.show();
            this.activity.submit();
            return;
        }
        this.activity.ShowSnackbar("No Internet Connection.");
    }
}
