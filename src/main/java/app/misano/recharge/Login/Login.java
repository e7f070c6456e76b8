/*
 * Signs a user in by mobile number and password, and forwards users who are already signed in to
 * Dashboard. Shared preferences "Mypreference" hold both the optional remembered credentials and
 * the session data. The login listener checks the inputs and calls App_Login().
 * LoginResponseListener then writes the session values and sets the logged-in flag that onCreate
 * checks on later launches. For retailers it also stores the operator list in the local DB.
 * Remember-me state is written each time the checkbox changes, and onCreate reads it back to fill
 * in the fields.
 */
package app.misano.recharge.Login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity
{
    private LinearLayout sms;
    private Button login;
    /**
     * Filled from the input fields by the click and remember-me listeners before App_Login() reads
     * them.
     */
    String mobileNumber,password;
    EditText mobileInput,passwordInput;
    private RelativeLayout rl;
    SharedPreferences preferences;
    /**
     * dev_id is sent with every login request. The rem_ and get_isRemember values exist only to
     * refill the form in onCreate.
     */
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

        // The networking library is initialised here, before any request this screen sends.
        AndroidNetworking.initialize(getApplicationContext());
        preferences = getSharedPreferences("Mypreference", MODE_PRIVATE);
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
        preferences = getApplicationContext().getSharedPreferences("Mypreference", MODE_PRIVATE);
        rem_mobileno = preferences.getString("phone",null);
        rem_pass = preferences.getString("pass",null);
        // The "" default means contentEquals below never meets a null, even on first launch. The
        // "No" set above is always overwritten.
        get_isRemember = preferences.getString("isRemember", "");
        Intent i;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // With a "noti" extra, a signed-in user reaches Dashboard with "noti"="notification".
            // Without it, Dashboard gets no extra. Either way, Login itself is not finished here.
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
                // isLoggedIn only ever becomes "true" through LoginResponseListener. Any other
                // stored value, or none, keeps the login form on screen.
                if (isLoggedIn != null)
                {
                    if (isLoggedIn.contentEquals("true"))
                    {
                        i = new Intent(Login.this,Dashboard.class);
                        startActivity(i);
                    }
                }
            }

        // Both cursors are moved to the end of the restored text so that typing adds to it.
        if (get_isRemember.contentEquals("Yes"))
        {
            remember.setChecked(true);
            mobileInput.setText(rem_mobileno);
            passwordInput.setText(rem_pass);
            mobileInput.setSelection(mobileInput.getText().length());
            passwordInput.setSelection(passwordInput.getText().length());
        }
        // The listener is attached after setChecked(true) above, so restoring the saved state does
        // not rewrite the preferences.
        remember.setOnCheckedChangeListener(new RememberMeListener(this));
        login.setOnClickListener(new LoginClickListener(this));

        forgot_pswd.setOnClickListener(new ForgotPasswordClickListener(this));

        signUp.setOnClickListener(new SignUpClickListener(this));

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, SMS_recharge.class));
            }
        });
    }

    final void App_Login()
    {
        // The body is {"Multi":{"mobileNumber","password","deviceId"}}. The first two come from
        // the fields filled by LoginClickListener.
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

        // The URL is built from the same resource parts as the other endpoints, ending with
        // login_api.
        AndroidNetworking.post(getString(R.string.BASE_URL)+getString(R.string.API_VERSION)+"/"+getString(R.string.mode)
                +"/"+getString(R.string.login_api))
                .addJSONObjectBody(json)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new LoginResponseListener(this));
    }

    final void ShowSnackbar(String msg)
        {
        // Same custom-snackbar build as on the password reset screen: the default text is hidden
        // and the inflated snak_bar view carries the message.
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

    /**
     * Saves or clears the remembered credentials each time the checkbox changes.
     */
    static class RememberMeListener
            implements CompoundButton.OnCheckedChangeListener {
        private Login activity;

        RememberMeListener(Login login) {
            this.activity = login;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The values are captured at the moment of checking. Text edited after that is not
            // saved unless the box is unchecked and checked again.
            if (isChecked) {
                this.activity.mobileNumber = this.activity.mobileInput.getText().toString();
                this.activity.password = this.activity.passwordInput.getText().toString();
                // commit() writes synchronously, so the values are on disk before the next launch
                // reads them in onCreate.
                this.activity.preferences.edit().putString("phone", this.activity.mobileNumber).putString("pass", this.activity.password).putString("isRemember", "Yes").commit();
            }
            if (!isChecked) {
                // Unchecking writes null for phone and pass. onCreate's getString(..., null) then
                // returns null, but the fields are refilled only when isRemember is "Yes".
                this.activity.preferences.edit().putString("phone", null).putString("pass", null).putString("isRemember", "No").commit();
            }
        }
    }

    static class LoginClickListener
            implements View.OnClickListener {
        private Login activity;

        LoginClickListener(Login login) {
            this.activity = login;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onClick(View view) {
            Utils.hideSoftKeyboard(this.activity);
            this.activity.mobileNumber = this.activity.mobileInput.getText().toString();
            this.activity.password = this.activity.passwordInput.getText().toString();
            // The checks run in order and stop at the first failure. An empty number is caught
            // before the length check, and the password is checked only after the number passes.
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
            if (Utils.isNetworkConnectedAvail(this.activity.getApplicationContext())) {
                // The request is queued before the loader appears. The response callbacks run
                // after it is shown, so cancel() follows show().
                this.activity.App_Login();
                this.activity.loader.show();
                return;
            }
            this.activity.ShowSnackbar("No Internet Connection.");
        }
    }

    static class ForgotPasswordClickListener
            implements View.OnClickListener {
        private Login activity;

        ForgotPasswordClickListener(Login login) {
            this.activity = login;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(this.activity, Forgot_password.class);
            this.activity.startActivity(intent);
        }
    }

    static class SignUpClickListener
            implements View.OnClickListener {
        private Login activity;

        SignUpClickListener(Login login) {
            this.activity = login;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(this.activity, Sign_up.class);
            this.activity.startActivity(intent);
        }
    }

    /**
     * Handles the login reply. The session is written only for the "Success" status, and only
     * "Fail" shows the server message.
     */
    static class LoginResponseListener
            implements JSONObjectRequestListener {
        private Login activity;

        LoginResponseListener(Login login) {
            this.activity = login;
        }

        @Override
        public void onError(ANError error) {
            this.activity.loader.cancel();
        }

        @Override
        public void onResponse(JSONObject response) {
            // The getString and getJSONArray calls throw JSONException when a key is missing. The
            // catch at the end then cancels the loader and shows the exception text.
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
                        // Only retailers get operators cached. Other user types skip the
                        // "operator" array entirely.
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
                                // The server's "planCode" field is stored under the "operatorCode"
                                // column.
                                map.put("operatorCode", operator.getString("planCode"));

                                // Rows are matched on operatorId, so logging in again updates
                                // existing operators instead of adding duplicates.
                                this.activity.database.autoInsertUpdate("operator", map,
                                        DB.Table.Name.operatorId + " = ?", new String[]{operator.getString("operatorId")});
                                i += 1;
                            }
                        }
                        // These three arrays are stored below as their JSON text, to be read back
                        // from preferences.
                        JSONArray bankArray = multi.getJSONArray("bank");
                        JSONArray accountArray = multi.getJSONArray("account");
                        JSONArray holidayArray = multi.getJSONArray("holiday");

                        // Putting "true" under the "false" key sets the flag that onCreate checks,
                        // so the next launch goes straight to Dashboard.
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
                                .putString("bank_array",bankArray.toString())
                                .putString("holiday_array",holidayArray.toString())
                                .putString("acc_array",accountArray.toString())
                                .putString("commissionType",commissionType)
                                .commit();

                        this.activity.loader.cancel();
                        Intent intent = new Intent(this.activity, Dashboard.class);
                        this.activity.startActivity(intent);
                        // Login is finished after Dashboard starts, so Back from Dashboard does
                        // not return to the form.
                        this.activity.finish();
                        return;
                    }
                    // Statuses other than "Success" and "Fail" match no branch, and the loader is
                    // left as it is.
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
                // The raw exception text is what the user sees, for example when a field such as
                // "bank" is missing from a success reply.
                this.activity.ShowSnackbar(e.toString());
            }
        }
    }
}
