/*
 * Sends free-text feedback from inside the Dashboard activity. onCreateView reads the stored user
 * id, token, auth key and user type, and sets a submit handler that refuses an empty message. If
 * the network is up, it shows the loader and calls sendFeedback, which posts the message as JSON.
 * On "Success" it shows a fixed thank-you message and replaces the screen with the dashboard for
 * the user type; on "Fail" it shows the server's message. Both callbacks dismiss the loader.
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
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.fragment.APIuser.Dashboard_frag_api;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;
import app.misano.recharge.fragment.others.Dashboard_frag_other;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class feedback extends Fragment {
    private EditText messageInput;
    private Button submit;
    private String userId, token, auth_key, userType;
    /**
     * Set by the click handler just before sendFeedback reads it into the request body.
     */
    String message;
    Dashboard dashboard;
    CustomLoader loader;
    private SharedPreferences preferences;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feedback, container, false);

        messageInput = (EditText) view.findViewById(R.id.messageInput);
        submit = (Button) view.findViewById(R.id.submit);
        // Shown by the click handler before the request and cancelled in both request callbacks.
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Feedback");
        dashboard.heading.setTextSize(16);
        // Same preferences file and keys that change_password uses; a missing key gives null.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        userType = preferences.getString("userType", null);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                message = messageInput.getText().toString();
                // Only emptiness is checked, so whitespace such as " " (length 1) is sent.
                if (message.length() == 0) {
                    ShowSnackbar("Please enter your feedback.");
                } else if (Utils.isNetworkConnectedAvail(getContext())){
                    loader.show();
                    sendFeedback();
                } else
                    ShowSnackbar("No Internet Connection.");
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    /**
     * Unlike change_password, the snackbar is anchored to the host activity's cl view, not to a
     * view in this fragment's layout.
     */
    final void ShowSnackbar(String msg) {
        final Snackbar snackbar = Snackbar
                .make(dashboard.cl, "", Snackbar.LENGTH_LONG);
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
     * Sends {"Multi": {userId, message, tokenNumber}}; with org.json a null preference value
     * removes its key. A JSONException is only logged, and the request still goes out.
     */
    final void sendFeedback() {
        JSONObject object = new JSONObject();
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("userId", userId);
            jobject.put("message", message);
            jobject.put("tokenNumber", token);
            object.put("Multi", jobject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is link_http + link_domain + "/" + link_multi + "/" + link_feedback, and the
        // auth key goes in the Authentication header.
        AndroidNetworking.post(getString(R.string.link_http) + getString(R.string.link_domain) + "/" + getString(R.string.link_multi) + "/" + getString(R.string.link_feedback))
                .addJSONObjectBody(object) // posting json
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the loader closes even when parsing throws.
                        loader.cancel();
                        try {
                            // There is no has("Multi") check here; a reply without it throws,
                            // lands in the empty catch, and shows nothing.
                            JSONObject obj = new JSONObject(response.toString());
                            JSONObject multi_obj = obj.getJSONObject("Multi");
                            String result = multi_obj.getString("response");
                            // Message is read before the result is checked, so a reply without
                            // Message shows nothing and navigates nowhere, even on "Success".
                            String mesage = multi_obj.getString("Message");
                            if (result.equals("Success")) {
                                try {
                                    // A fixed thank-you text is shown here, not the server's
                                    // Message.
                                    ShowSnackbar("Thankyou for your feedback.");
                                } catch (Exception e) {

                                }
                                // Three routes: "Retailer", "ApiUser", and every other type. Each
                                // clears the back stack after loading, so Back does not reopen the
                                // form.
                                if (userType.contentEquals("Retailer")) {
                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_retailer());
                                    ((Dashboard) getContext()).clearBackstack();
                                } else if(userType.contentEquals("ApiUser")){
                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_api());
                                    ((Dashboard) getContext()).clearBackstack();
                                }
                                else {
                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_other());
                                    ((Dashboard) getContext()).clearBackstack();
                                }
                            } else if (result.equals("Fail")) {
                                // On "Fail" the server's message is shown and the text stays in
                                // the field so it can be sent again.
                                try {
                                    ShowSnackbar(mesage);
                                } catch (Exception e) {

                                }
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or HTTP error only the loader is dismissed, with no
                        // message.
                        loader.cancel();
                    }
                });
    }
}
