package app.misano.recharge.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Activity.SMS_recharge;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.DB;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity
{
    private LinearLayout sms;
    private Button login;
    String mobileNumber,password;
    EditText mobileInput,passwordInput;
    private RelativeLayout rl;
    SharedPreferences preferences;
    private String isLoggedIn,rem_mobileno,rem_pass,get_isRemember,dev_id;
    private TextView forgot_pswd;
    private RelativeLayout signUp;
    private CheckBox remember;

    CustomLoader loader;
    DB database;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        AndroidNetworking.initialize(getApplicationContext());
        preferences = getSharedPreferences("Mypreference", 0);
        // the logged-in flag is stored under the key "false"
        isLoggedIn = preferences.getString("false",null);

        ReplaceFont.ReplaceDefaultFont(this, "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        database = new DB(this);
        forgot_pswd = (TextView)findViewById(R.id.forgot_pass);
        remember = (CheckBox)findViewById(R.id.ar_sms);
        signUp = (RelativeLayout) findViewById(R.id.signup_link);
        login = (Button) findViewById(R.id.btn_login);
        mobileInput = (EditText) findViewById(R.id.otp_number);
        passwordInput = (EditText)findViewById(R.id.ed_pass);
        rl = (RelativeLayout) findViewById(R.id.rl_hist);
        sms = (LinearLayout) findViewById(R.id.sms_link);
        loader = new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar);

        dev_id = Utils.getDeviceID(getApplicationContext());
        get_isRemember = "No";
        preferences = getApplicationContext().getSharedPreferences("Mypreference", 0);
        rem_mobileno = preferences.getString("phone",null);
        rem_pass = preferences.getString("pass",null);
        get_isRemember = preferences.getString("isRemember", "");
        Intent i;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("noti"))
            {
                if (isLoggedIn != null && isLoggedIn.contentEquals("true"))
                {
                    i = new Intent(Login.this,Dashboard.class);
                    i.putExtra("noti","notification");
                    startActivity(i);
                }
            }
            else{
                if (isLoggedIn != null && isLoggedIn.contentEquals("true"))
                {
                    i = new Intent(Login.this,Dashboard.class);
                    startActivity(i);
                }
            }
        }
        else
            {
                if (isLoggedIn != null)
                {
                    if (isLoggedIn.contentEquals("true"))
                    {
                        i = new Intent(Login.this,Dashboard.class);
                        startActivity(i);
                    }
                }
            }

        if (get_isRemember.contentEquals("Yes"))
        {
            remember.setChecked(true);
            mobileInput.setText(rem_mobileno);
            passwordInput.setText(rem_pass);
            mobileInput.setSelection(mobileInput.getText().length());
            passwordInput.setSelection(passwordInput.getText().length());
        }
        remember.setOnCheckedChangeListener(new Login$1(this));
        login.setOnClickListener(new Login$2(this));

        forgot_pswd.setOnClickListener(new Login$3(this));

        signUp.setOnClickListener(new Login$4(this));

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, SMS_recharge.class));
            }
        });
    }

    final void App_Login()
    {
        JSONObject json = new JSONObject();
        JSONObject job = new JSONObject();
        try
        {
            job.put("mobileNumber", mobileNumber);
            job.put("password", password);
            job.put("deviceId", dev_id);
            json.put("Multi", job);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.BASE_URL)+getString(R.string.API_VERSION)+"/"+getString(R.string.mode)
                +"/"+getString(R.string.login_api))
                .addJSONObjectBody(json)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new Login$5(this));
    }

    final void ShowSnackbar(String msg)
        {
        Snackbar snack = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snack.getView();
        TextView textViewSnack = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
        textViewSnack.setVisibility(View.INVISIBLE);
        LayoutInflater inflaterSnack = LayoutInflater.from(getApplicationContext());
        View snackView = inflaterSnack.inflate(R.layout.snak_bar, null);
        snackView.findViewById(R.id.imagesnack);
        TextView textViewSnack2 = (TextView) snackView.findViewById(R.id.textsnack);

        textViewSnack2.setText(msg);
        textViewSnack2.setGravity(Gravity.CENTER);
        textViewSnack2.setTextColor(Color.WHITE);

        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snack.show();
        }
}
