package app.misano.recharge.Login;

import android.content.Intent;
import android.view.View;

class Login$3
        implements View.OnClickListener {
    private Login activity;

    Login$3(Login login) {
        this.activity = login;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, Forgot_password.class);
        this.activity.startActivity(intent);
    }
}
