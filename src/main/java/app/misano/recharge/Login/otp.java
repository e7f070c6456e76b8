/*
 * Sets a new password using a one-time code. The mobile number arrives in the "mobile_number"
 * Intent extra, and the user types the new password twice plus the OTP. The submit click copies
 * the fields, checks them locally and, if a network is available, shows the loader and calls
 * create_password(), which posts the password, mobile number and OTP under a Multi object. On
 * Success the Login screen opens. On Fail the server's message is shown, and when its otpAttempt
 * value is "3" the Forgot_password screen is opened as well.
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

public class otp extends AppCompatActivity {

    EditText passwordEditText, confirmPasswordEditText, otpEditText;

    /**
     * The mobile number from the launching Intent. If the extra is absent it is null, and
     * org.json's put with a null value leaves the mobileNumber key out of the body.
     */
    private String get_number;

    /**
     * Filled from the text fields on each submit tap, before create_password() reads them.
     */
    String password, confirmPassword, otp;

    private Button submit;

    CustomLoader loader;

    private LinearLayout rl;

    /**
     * Shows data in a long Snackbar on rl, using the custom layout inserted at index 0 with the
     * built-in text hidden. It can only be called after onCreate has set rl.
     */
    final void ShowSnackbar(String data) {

        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);

        textView.setVisibility(View.INVISIBLE);

        View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_layout_for_snackbar, null);

        snackView.findViewById(R.id.imageInfo);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.textViewTop);
        textViewTop.setText(data);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);

        snackbarLayout.setPadding(10, 0, 0, 0);

        snackbarLayout.addView(snackView, 0);

        snackbar.show();
    }

    /**
     * Posts {"Multi": {password, mobileNumber, otp}} to root_url + project_code + "/" + doc + "/"
     * + new_pass, built from string resources. The confirmation password is not sent. The loader
     * must already be showing, because both callbacks cancel it.
     */
    final void create_password() {

        JSONObject obj = new JSONObject();

        JSONObject multi = new JSONObject();

        try {

            multi.put("password", password);

            multi.put("mobileNumber", get_number);

            multi.put("otp", otp);

            obj.put("Multi", multi);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.root_url) + getString(R.string.project_code) + "/" + getString(R.string.doc) + "/" + getString(R.string.new_pass))

                .addJSONObjectBody(obj)

                .setTag("test")

                .setPriority(Priority.MEDIUM)

                .build()

                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The loader closes before parsing, so it disappears even when parsing
                        // fails.
                        loader.cancel();

                        // A missing Multi, response, Message or otpAttempt key throws a
                        // JSONException that is dropped, so nothing further happens.
                        try {

                            if (response.has("Multi")) {

                                JSONObject objRow = new JSONObject(response.toString()).getJSONObject("Multi");

                                String status = objRow.getString("response");

                                if (status.equals("Success")) {

                                    String message = objRow.getString("Message");

                                    // Snackbar errors are ignored so that the switch to Login
                                    // still runs.
                                    try {

                                        ShowSnackbar(message);

                                    } catch (Exception e) {
                                    }

                                    Intent login = new Intent(otp.this, Login.class);

                                    startActivity(login);

                                } else if (status.equals("Fail")) {

                                    String message = objRow.getString("Message");

                                    try {

                                        ShowSnackbar(message);

                                    } catch (Exception e) {
                                    }

                                    // otpAttempt is read only on Fail and compared as text. A Fail
                                    // reply without this key throws after the message has already
                                    // been shown.
                                    String otpAttempt = objRow.getString("otpAttempt");

                                    // Only the exact string "3" opens Forgot_password; any other
                                    // value keeps the user on this screen to retry.
                                    if (otpAttempt.contentEquals("3")) {

                                        Intent forgotPassword = new Intent(otp.this, Forgot_password.class);

                                        startActivity(forgotPassword);

                                    }

                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        // Failed requests only close the loader, with no message.
                        loader.cancel();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide animation on the way back.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp);

        overridePendingTransition(R.anim.right_left, R.anim.right_to_left);

        // The font is replaced after setContentView so that the content view already exists.
        ReplaceFont.ReplaceDefaultFont(this, "SERIF", "fonts/open-sans.regular.ttf");

        ReplaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        passwordEditText = (EditText) findViewById(R.id.passwordEditText);

        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);

        otpEditText = (EditText) findViewById(R.id.otpEditText);

        submit = (Button) findViewById(R.id.signUp);

        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);

        rl = (LinearLayout) findViewById(R.id.rl);

        get_number = getIntent().getStringExtra("mobile_number");

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                password = passwordEditText.getText().toString();

                confirmPassword = confirmPasswordEditText.getText().toString();

                otp = otpEditText.getText().toString();

                // The keyboard is hidden before any Snackbar appears so the message is not
                // covered.
                Utils.hideSoftKeyboard(otp.this);

                // The checks run in order and stop at the first failure. For example, mismatched
                // passwords with an empty OTP report only the mismatch. There is no minimum
                // password length here, unlike sign-up.
                if (password.length() == 0) {

                    ShowSnackbar("Please enter password.");

                } else if (confirmPassword.length() == 0) {

                    ShowSnackbar("Please enter password again.");

                } else if (!(password.contentEquals(confirmPassword))) {

                    ShowSnackbar("Password do not matched.");

                } else if (otp.length() == 0) {

                    ShowSnackbar("Please enter OTP.");

                } else if (Utils.isNetworkConnectedAvail(getApplicationContext())) {

                    loader.show();

                    create_password();

                } else {

                    ShowSnackbar("No Internet Connection.");

                }

            }
        });

    }

}
