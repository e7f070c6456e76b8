/*
 * Registers a new account. The screen collects a user type, a commission type, a company name, a
 * mobile number and a password, and checks them locally when the sign-up button is tapped before
 * posting them as JSON to a server endpoint. The spinner listeners keep userType, userTypeIndex
 * and commissionTypeIndex current, and the click handler copies the text fields into the String
 * fields, so signup() depends on that handler having run first. A CustomLoader is shown before the
 * request and cancelled in both callbacks. The server's Message is displayed through ShowSnackbar,
 * and a Success status opens the Login screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

public class Sign_up extends AppCompatActivity {

    Spinner userTypeSpinner;

    private Spinner spCommissionTYpe;

    EditText companyNameEditText, mobileNumberEditText, passwordEditText, confirmPasswordEditText;

    /**
     * Snapshot of the form taken on each sign-up tap, except userType, which the user-type spinner
     * listener sets.
     */
    String companyName, mobileNumber, password, confirmPassword, userType;

    private Button sign_up;

    CustomLoader loader;

    /**
     * Spinner positions. Position 0 of either spinner fails validation, so the first entry of each
     * array is never accepted.
     */
    int userTypeIndex, commissionTypeIndex;

    private LinearLayout rl;

    /**
     * Shows data in a long-duration Snackbar anchored to rl with a custom layout. The built-in
     * text view is made invisible rather than removed, and the inflated view is added at child
     * index 0 so it sits ahead of the default content. It needs rl, so it only works after
     * onCreate has run.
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
     * Builds a body of the form {"Multi": {userType, commissionType, companyName, mobileNumber,
     * password}} and posts it to root_url + project_code + "/" + doc + "/" + signup, all read from
     * string resources. The caller must already have shown the loader, because both callbacks
     * cancel it.
     */
    final void signup() {

        JSONObject obj = new JSONObject();

        JSONObject multi = new JSONObject();

        try {

            multi.put("userType", userType);

            // The commission type is sent as the spinner position (an int), while the user type is
            // sent as the selected text.
            multi.put("commissionType", commissionTypeIndex);

            multi.put("companyName", companyName);

            multi.put("mobileNumber", mobileNumber);

            multi.put("password", password);

            obj.put("Multi", multi);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.root_url) + getString(R.string.project_code) + "/" + getString(R.string.doc) + "/" + getString(R.string.signup))

                .addJSONObjectBody(obj)

                .setTag("test")

                .setPriority(Priority.MEDIUM)

                .build()

                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The loader is dismissed first, so it closes whatever the response
                        // contains.
                        loader.cancel();

                        // If the response, Message or Multi key is missing, the JSONException is
                        // caught and dropped, and the user sees only the loader closing.
                        try {

                            // A reply with no Multi object, or with a status other than Success or
                            // Fail, gets no message at all.
                            if (response.has("Multi")) {

                                JSONObject objRow = new JSONObject(response.toString()).getJSONObject("Multi");

                                String status = objRow.getString("response");

                                if (status.equals("Success")) {

                                    String message = objRow.getString("Message");

                                    // Errors from the Snackbar are swallowed so that navigation to
                                    // Login still happens.
                                    try {

                                        ShowSnackbar(message);

                                    } catch (Exception e) {
                                    }

                                    // Login is started without finishing this activity, so
                                    // pressing back from Login returns to the filled-in form.
                                    Intent login = new Intent(Sign_up.this, Login.class);

                                    startActivity(login);

                                } else if (status.equals("Fail")) {

                                    String message = objRow.getString("Message");

                                    try {

                                        ShowSnackbar(message);

                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        // Network or HTTP errors only close the loader; no message is shown.
                        loader.cancel();
                    }
                });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation once the activity has started finishing.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        overridePendingTransition(R.anim.right_left, R.anim.right_to_left);

        // The default SERIF typeface is replaced with the bundled Open Sans file, and replaceFonts
        // is then applied to the root content view. Both calls come after setContentView so that
        // the views exist.
        ReplaceFont.ReplaceDefaultFont(this, "SERIF", "fonts/open-sans.regular.ttf");

        ReplaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        userTypeSpinner = (Spinner) findViewById(R.id.userTypeSpinner);

        spCommissionTYpe = (Spinner) findViewById(R.id.spCommissionTYpe);

        sign_up = (Button) findViewById(R.id.signUp);

        companyNameEditText = (EditText) findViewById(R.id.companyNameEditText);

        mobileNumberEditText = (EditText) findViewById(R.id.mobileNumberEditText);

        passwordEditText = (EditText) findViewById(R.id.passwordEditText);

        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);

        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);

        rl = (LinearLayout) findViewById(R.id.rl);

        // Both spinners are filled from array resources with the same item and drop-down layouts.
        ArrayAdapter<CharSequence> spinAdapter = ArrayAdapter.createFromResource(this, R.array.user_Type, R.layout.custom_spinner);

        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        userTypeSpinner.setAdapter(spinAdapter);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.commissionType, R.layout.custom_spinner);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spCommissionTYpe.setAdapter(adapter);

        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {


                // Stores the displayed text, which signup() sends, and the position, which
                // validation uses.
                userType = userTypeSpinner.getSelectedItem().toString();

                userTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spCommissionTYpe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                commissionTypeIndex = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sign_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mobileNumber = mobileNumberEditText.getText().toString();

                companyName = companyNameEditText.getText().toString();

                password = passwordEditText.getText().toString();

                confirmPassword = confirmPasswordEditText.getText().toString();

                Utils.hideSoftKeyboard(Sign_up.this);

                // The checks run in order and only the first failure is reported. For example, a
                // 5-character mobile number with an empty password shows only the 10-digit
                // message. The mobile length is checked only as a minimum, so 11 characters pass.
                if (userType.length() == 0) {

                    ShowSnackbar("Please select user type.");

                } else if (companyName.length() == 0) {

                    ShowSnackbar("Please enter your name.");

                } else if (mobileNumber.length() == 0) {

                    ShowSnackbar("Please enter your mobile number.");

                } else if (mobileNumber.length() < 10) {

                    ShowSnackbar("Mobile no. should be of 10 digits.");
                } else if (password.length() == 0) {

                    ShowSnackbar("Please enter your password.");

                } else if (password.length() < 6) {

                    ShowSnackbar("The Password field must be at least 6 characters in length.");

                } else if (confirmPassword.length() == 0) {

                    ShowSnackbar("Please re-enter your password.");

                } else if (!password.contentEquals(confirmPassword)) {

                    ShowSnackbar("Password do not match.");

                } else if (userTypeIndex == 0) {

                    ShowSnackbar("Select user type.");

                } else if (commissionTypeIndex == 0) {

                    ShowSnackbar("Select commission type.");

                } else if (Utils.isNetworkConnectedAvail(getApplicationContext())) {

                    loader.show();

                    signup();

                } else {

                    ShowSnackbar("No Internet Connection.");

                }
            }
        });

    }


}
