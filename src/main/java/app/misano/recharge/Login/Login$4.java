package app.misano.recharge.Login;

import android.content.Intent;
import android.view.View;

class Login$4
        implements View.OnClickListener {
    private Login activity;

    Login$4(Login login) {
        this.activity = login;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, Sign_up.class);
        this.activity.startActivity(intent);
    }
}
