package app.misano.recharge.Login;

import android.widget.CompoundButton;

class Login$1
        implements CompoundButton.OnCheckedChangeListener {
    private Login activity;

    Login$1(Login login) {
        this.activity = login;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.activity.mobileNumber = this.activity.mobileInput.getText().toString();
            this.activity.password = this.activity.passwordInput.getText().toString();
            this.activity.preferences.edit().putString("phone", this.activity.mobileNumber).putString("pass", this.activity.password).putString("isRemember", "Yes").commit();
        }
        if (!isChecked) {
            this.activity.preferences.edit().putString("phone", null).putString("pass", null).putString("isRemember", "No").commit();
        }
    }
}
