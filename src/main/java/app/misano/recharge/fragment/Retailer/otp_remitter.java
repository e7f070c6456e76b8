/*
 * A fragment collects an OTP for a remitter and posts it for verification together with the stored
 * userId, tokenNumber and remitter id, plus the mobile number held in
 * remitter_registration.getmobile. It sends no OTP request of its own and has no resend or
 * back-key handling. On a "Success" reply it shows the server message and loads remitter_number as
 * the Dashboard's first fragment; on "Fail" it only shows the message.
 */
package app.misano.recharge.fragment.Retailer;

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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class otp_remitter extends Fragment {
    private View view;

    private EditText otpField;

    private Button submit;

    private RelativeLayout rl;
    private String userId;
    private String token;
    private String auth_key;

    /**
     * Shown by the submit click handler; only the Success, Fail and network-error paths close it.
     */
    CustomLoader loader;

    String otp;

    private SharedPreferences preferences;
    /**
     * Read from "remId" once per view creation, so a value stored later is picked up only when the
     * view is rebuilt.
     */
    private String remitterId;

    public otp_remitter() {

    }

    /**
     * Same custom snackbar construction as the outlet OTP screen, anchored to rl, so it needs
     * onCreateView to have run.
     */
    final void ShowSnackbar(final String msg) {
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textViewTop = (TextView) snackbarLayout.findViewById(android.support.design.R.id.snackbar_text);
        textViewTop.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View snackview = mInflater.inflate(R.layout.custom_snackbar, null);
        View viewSnackBar=snackview.findViewById(R.id.snackbar);
        TextView textViewSnackBar = (TextView) snackview.findViewById(R.id.snackbar_message);
        textViewSnackBar.setText(msg);
        textViewSnackBar.setGravity(Gravity.CENTER);
        textViewSnackBar.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10, 0, 0, 0);
        snackbarLayout.addView(snackview, 0);
        snackbar.show();

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_otp_remitter, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        otpField = (EditText) view.findViewById(R.id.otpField);
        submit = (Button) view.findViewById(R.id.submit);
        rl = (RelativeLayout) view.findViewById(R.id.rl);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        preferences =getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        remitterId = preferences.getString("remId", null);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    otp = otpField.getText().toString();

                    // Only an empty entry is rejected before sending.
                    if (otp.length() == 0) {
                        ShowSnackbar("Please enter otp.");
                    } else {
                        Boolean internet = Utils.isNetworkConnectedAvail(getContext());

                        if (internet) {
                            // Shown before the request; a reply without "Multi", or with a
                            // "response" other than Success or Fail, does not close it.
                            loader.show();
                            submit();
                        } else {
                            ShowSnackbar("No Internet Connection.");
                        }
                    }

                }
            });



        return view;
    }



    /**
     * Body is {"Multi":{"userId","remitterId","remitterMobile","otp","tokenNumber"}}, posted to
     * the remitter_verify path with the auth key header.
     */
    final void submit() {
        JSONObject mainObj = new JSONObject();
        JSONObject jsonObject_req = new JSONObject();
        try {

            jsonObject_req.put("userId", userId);
            jsonObject_req.put("remitterId", remitterId);
            // Read from a static field of remitter_registration at send time, so it holds whatever
            // that class last stored.
            jsonObject_req.put("remitterMobile", remitter_registration.getmobile);
            jsonObject_req.put("otp", otp);
            jsonObject_req.put("tokenNumber", token);
            mainObj.put("Multi", jsonObject_req);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        AndroidNetworking.post(getString(R.string.US_domain) + getString(R.string.multi_url) + "/" + getString(R.string.MAP) + "/" + getString(R.string.remitter_verify))
                .addJSONObjectBody(mainObj)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A missing "Multi" child, "response" or "Message" key is caught here and
                        // produces no message.
                        try {
                            if (response.has("Multi")) {
                                JSONObject object = new JSONObject(response.toString());
                                JSONObject jsonObject = null;
                                jsonObject = object.getJSONObject("Multi");
                                final String getresponse = jsonObject.getString("response");

                                String getMessage = jsonObject.getString("Message");

                                // The loader is closed only inside this branch and the Fail branch
                                // below.
                                if (getresponse.equals("Success")) {

                                    try {

                                        // The message is shown before navigation; any exception
                                        // from the screen switch is swallowed by the empty catch.
                                        ShowSnackbar(getMessage);
                                        loader.cancel();
                                        remitter_number fragment = new remitter_number();
                                        Dashboard activity = (Dashboard) getActivity();
                                        activity.load_firstfragment(fragment);


                                    } catch (Exception e) {
                                    }
                                } else if (getresponse.equals("Fail")) {
                                    loader.cancel();
                                    try {
                                        ShowSnackbar(getMessage);
                                    } catch (Exception e) {
                                    }

                                }
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only dismisses the loader, with no message to the
                        // user.
                        loader.cancel();

                    }
                });

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view built in onCreateView, so its whole tree gets the replaced
        // fonts.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
}
