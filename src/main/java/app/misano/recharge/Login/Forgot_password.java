/*
 * Lets the user ask for a password reset by mobile number, then opens the otp screen for that
 * number. The submit button's listener reads and checks the number, stores it in the activity's
 * mobileNumber field and calls submit(), which posts it as JSON. The response listener reads the
 * same field to pass the number on. Both listeners reach the activity's loader and ShowSnackbar,
 * so submit() must run only after the field has been set.
 */
package app.misano.recharge.Login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_password extends AppCompatActivity {

    /**
     * Set by SubmitClickListener before submit() runs. Read again in
     * ForgotPasswordResponseListener as the "mobile_number" extra for the otp screen.
     */
    String mobileNumber;
    EditText mobileInput;
    private Button submit;

    CustomLoader loader;
    private LinearLayout rl;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the closing transition slides right, matching the
        // screen's entry.
        overridePendingTransition(R.anim.slide_right_enter,R.anim.slide_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pswd);
        overridePendingTransition(R.anim.slide_left_enter,R.anim.slide_right_exit);

        ReplaceFont.ReplaceDefaultFont(this, "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        mobileInput = (EditText)findViewById(R.id.ed_frgt);
        submit = (Button)findViewById(R.id.button);
        // Shown by the click listener before the request is sent, and cancelled by both response
        // callbacks.
        loader = new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar);

        // Anchor view for every snackbar this screen shows.
        rl = (LinearLayout)findViewById(R.id.rl_hist);

        submit.setOnClickListener(new SubmitClickListener(this));
    }

    final void ShowSnackbar(String msg)
    {
        // The snackbar starts with empty text because its own text view is hidden and replaced by
        // the snak_bar layout below.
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
        // Index 0 places the custom view first in the snackbar layout, in front of the hidden
        // default text.
        layout.addView(snackView, 0);
        snack.show();
    }

    final void submit()
    {
        // The body nests the number inside a "Multi" object, giving
        // {"Multi":{"mobileNumber":...}}.
        JSONObject json = new JSONObject();
        JSONObject job = new JSONObject();
        try
        {
            job.put("mobileNumber", mobileNumber);
            json.put("Multi", job);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The endpoint is BASE_URL + API_VERSION + "/" + mode + "/" + forget_password_api, all
        // taken from string resources.
        AndroidNetworking.post(getString(R.string.BASE_URL)+getString(R.string.API_VERSION)+"/"
                +getString(R.string.mode)+"/"+getString(R.string.forget_password_api))
                .addJSONObjectBody(json)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new ForgotPasswordResponseListener(this));
    }

    static class SubmitClickListener
            implements View.OnClickListener {
        private Forgot_password activity;

        SubmitClickListener(Forgot_password forgotPassword) {
            this.activity = forgotPassword;
        }

        @Override
        public void onClick(View view) {
            Utils.hideSoftKeyboard(this.activity);
            // The value is stored on the activity, not kept locally, because the response listener
            // needs it later.
            this.activity.mobileNumber = this.activity.mobileInput.getText().toString();
            if (this.activity.mobileNumber.length() == 0) {
                this.activity.ShowSnackbar("Please enter your mobile number.");
                return;
            }
            // Only a lower bound is checked. "98765" (5 chars) is rejected, but an 11-character
            // entry passes.
            if (this.activity.mobileNumber.length() < 10) {
                this.activity.ShowSnackbar("Mobile no. should be of 10 digits.");
                return;
            }
            if (Utils.isNetworkConnectedAvail(this.activity.getApplicationContext())) {
                // The loader is shown before the request starts, so it covers the whole wait.
                this.activity.loader.show();
                this.activity.submit();
                return;
            }
            this.activity.ShowSnackbar("No Internet Connection.");
        }
    }

    static class ForgotPasswordResponseListener
            implements JSONObjectRequestListener {
        private Forgot_password activity;

        ForgotPasswordResponseListener(Forgot_password forgotPassword) {
            this.activity = forgotPassword;
        }

        @Override
        public void onError(ANError error) {
            this.activity.loader.cancel();
        }

        @Override
        public void onResponse(JSONObject response) {
            // The loader is cancelled first, whatever the status, so no branch below has to do it.
            this.activity.loader.cancel();
            try {
                if (response.has("Multi")) {
                    // Any missing "Multi", "response" or "Message" key throws a JSONException,
                    // which the outer catch swallows without showing anything.
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    JSONObject multi = jsonResponse.getJSONObject("Multi");
                    String status = multi.getString("response");
                    String msg = multi.getString("Message");
                    if (status.equals("Success")) {
                        try {
                            this.activity.ShowSnackbar(msg);
                        } catch (Exception ignored) {
                        }
                        // On success the snackbar is shown and the otp screen opens straight away.
                        // This activity is not finished, so Back returns here.
                        Intent intent = new Intent(this.activity, otp.class);
                        intent.putExtra("mobile_number", this.activity.mobileNumber);
                        this.activity.startActivity(intent);
                        this.activity.overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_right_exit);
                        return;
                    }
                    // The status values are compared exactly, case included, so "fail" matches
                    // neither branch.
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
}
