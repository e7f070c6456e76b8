/*
 * Lets a signed-in user change their password from inside the Dashboard activity. onCreateView
 * reads the stored user id, token, auth key and user type, and sets a submit handler that checks
 * the three fields in order. If they pass and the network is up, it shows the loader and calls
 * update_password, which posts the old and new passwords as JSON. On a "Success" reply it saves
 * the returned balances, updates the dashboard's balance labels, shows the server message and
 * swaps to the dashboard fragment for the user type. Both request callbacks dismiss the loader.
 */
package app.misano.recharge.fragment.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;
import app.misano.recharge.fragment.others.Dashboard_frag_other;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class change_password extends Fragment {
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private RelativeLayout rl;
    private Button submit;
    /**
     * Filled from SharedPreferences in onCreateView; each is null if its key was never stored.
     */
    private String userId, token, auth_key, userType;
    /**
     * Set by the click handler just before update_password runs, which reads them into the request
     * body.
     */
    String oldPassword, newPassword, confirmPassword;
    /**
     * The host activity must be a Dashboard; the cast in onCreateView throws ClassCastException
     * otherwise.
     */
    Dashboard dashboard;
    CustomLoader loader;
    private SharedPreferences preferences;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_change_password_user, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        submit = (Button) view.findViewById(R.id.submit);
        // Created once per view; the click handler shows it before the request, and both request
        // callbacks cancel it.
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

        oldPasswordInput = (EditText) view.findViewById(R.id.oldPasswordInput);
        newPasswordInput = (EditText) view.findViewById(R.id.newPasswordInput);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirmPasswordInput);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Change Password");
        dashboard.heading.setTextSize(16);
        // Same preferences file and keys that feedback reads.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        userType = preferences.getString("userType", null);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                oldPassword = oldPasswordInput.getText().toString();
                newPassword = newPasswordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();

                // The checks run in order, and only the first failing one shows a message. For
                // example, old "abc" with new and confirm both "12345" stops at the length check
                // with the six-character message, even though the two entries match.
                if (oldPassword.length() == 0) {
                    ShowSnackbar("Please enter old password.");
                } else if (newPassword.length() == 0) {
                    ShowSnackbar("Please enter new password.");
                } else if (confirmPassword.length() == 0) {
                    ShowSnackbar("Please enter new password again.");
                } else if (newPassword.length() < 6) {
                    ShowSnackbar("Password should be of minimum 6 characters.");
                } else if (!newPassword.contentEquals(confirmPassword)) {
                    ShowSnackbar("Password do not matched.");
                } else {
                    // The loader is shown only when the request is actually sent, so every show is
                    // paired with a cancel in a callback.
                    if (Utils.isNetworkConnectedAvail(getContext())) {
                        loader.show();
                        update_password();
                    } else
                        ShowSnackbar("No Internet Connection.");
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view created in onCreateView, so every text view in this layout
        // gets the font pass.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());

    }

    /**
     * Anchors a long snackbar to rl in this fragment's layout, hides its built-in text and inserts
     * the custom snackbar_message layout at index 0 with the message centred in white.
     */
    final void ShowSnackbar(String msg) {
        final Snackbar snackbar = Snackbar
                .make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

        TextView snackbarTextView = (TextView) layout.findViewById(R.id.snackbar_text);
        snackbarTextView.setVisibility(View.INVISIBLE);

        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_message, null);
        snackView.findViewById(R.id.snackbar_icon);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.snackbar_message);
        textViewTop.setText(msg);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);

        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Sends {"Multi": {userId, password, newPassword, tokenNumber}}. With org.json, putting a null
     * value removes that key, so any preference that is missing is left out of the body. A
     * JSONException is only logged, and the request is still sent.
     */
    final void update_password() {
        JSONObject object = new JSONObject();
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("userId", userId);
            jobject.put("password", oldPassword);
            jobject.put("newPassword", newPassword);
            jobject.put("tokenNumber", token);
            object.put("Multi", jobject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL joins four string resources as link_http + link_domain + "/" + link_multi + "/"
        // + link_change_password, and the stored auth key goes in the Authentication header.
        AndroidNetworking.post(getString(R.string.link_http) + getString(R.string.link_domain) + "/" + getString(R.string.link_multi) + "/" + getString(R.string.link_change_password))
                .addJSONObjectBody(object) // posting json
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is dismissed first, so it closes whatever the parsing below
                        // does.
                        loader.cancel();
                        try {
                            // A reply with no "Multi" object is ignored without any message.
                            if (response.has("Multi")) {
                                JSONObject obj = new JSONObject(response.toString());
                                JSONObject multi_obj = obj.getJSONObject("Multi");
                                String result = multi_obj.getString("response");
                                String mesage;
                                // Only the exact strings "Success" and "Fail" are handled; any
                                // other value does nothing.
                                if (result.equals("Success")) {
                                    mesage = multi_obj.getString("Message");
                                    // commit() writes synchronously; both balances are stored as
                                    // the strings the server sent.
                                    preferences.edit()
                                            .putString("currentBalance", multi_obj.getString("currentBalance").toString())
                                            .putString("utilityBalance", multi_obj.getString("utilityBalance").toString())
                                            .commit();
                                    // Shown with two decimals, for example "1234.5" becomes
                                    // "1234.50".
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(multi_obj.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(multi_obj.getString("utilityBalance").toString())));

                                    // If the fragment is no longer attached, the balances are
                                    // still saved, but the message and navigation are skipped.
                                    if (getContext() == null) return;
                                    try {
                                        ShowSnackbar(mesage);
                                    } catch (Exception e) {

                                    }
                                    // "Retailer" loads the retailer dashboard; every other type
                                    // loads the other dashboard. The back stack is cleared after
                                    // each load, so Back does not return to this form.
                                    if (userType.contentEquals("Retailer")) {
                                        ((Dashboard) getContext()).load_fragment(new Dashboard_frag_retailer());
                                        ((Dashboard) getContext()).clearBackstack();
                                    } else {
                                        ((Dashboard) getContext()).load_fragment(new Dashboard_frag_other());
                                        ((Dashboard) getContext()).clearBackstack();
                                    }
                                } else if (result.equals("Fail")) {
                                    // On failure the server's message is shown and the form stays
                                    // filled, so the user can correct it and submit again.
                                    mesage = multi_obj.getString("Message");
                                    try {
                                        ShowSnackbar(mesage);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or HTTP error only the loader is dismissed; no message is
                        // shown.
                        loader.cancel();
                    }
                });
    }

}
