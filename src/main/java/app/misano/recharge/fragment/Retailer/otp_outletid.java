/*
 * A fragment asks the server for an OTP as soon as its view is built, then sends the entered OTP
 * back for verification. On success it stores the returned outlet id and switches the Dashboard to
 * a screen chosen by the "_from" argument. Both requests wrap userId and tokenNumber, read from
 * the "Mypreference" shared preferences, in a "Multi" object and send the stored auth key as an
 * "Authentication" header. Both replies are read the same way: the "response" field of the reply's
 * "Multi" object picks the branch, and its "Message" is shown in a custom snackbar. The back key
 * always returns to the retailer dashboard and clears the back stack.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Must be created with an arguments Bundle that holds "_from", because onCreateView dereferences
 * getArguments() without a null check.
 */
public class otp_outletid extends Fragment {
    private View view;
    private EditText otpField;
    private ImageView resend;
    private Button submit;
    private CustomLoader loader;
    /**
     * Filled by the submit click handler just before submit() puts it into the request body.
     */
    String otp;
    /**
     * Only the exact, case-sensitive values "electricity" and "moneyTRansfer" lead to another
     * screen after a successful verification.
     */
    String from;

    private String userId;
    private String token;
    private RelativeLayout rl;
    private String auth_key;
    /**
     * One preferences file both supplies the credentials and receives the verified "outletId".
     */
    private SharedPreferences preferences;

    public otp_outletid() {

    }

    /**
     * Builds a long Snackbar anchored to rl with empty stock text, then inserts the
     * custom_snackbar layout carrying msg; rl must already be bound, so this only works after
     * onCreateView.
     */
    final void ShowSnackbar(final String msg) {
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textViewTop = (TextView) snackbarLayout.findViewById(android.support.design.R.id.snackbar_text);
        // The stock message view is hidden so that only the inserted layout's text is visible.
        textViewTop.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View snackview = mInflater.inflate(R.layout.custom_snackbar, null);
        View viewSnackBar=snackview.findViewById(R.id.snackbar);
        TextView textViewSnackBar = (TextView) snackview.findViewById(R.id.snackbar_message);
        textViewSnackBar.setText(msg);
        textViewSnackBar.setGravity(Gravity.CENTER);
        textViewSnackBar.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10, 0, 0, 0);
        // Index 0 places the custom view ahead of the snackbar's existing children.
        snackbarLayout.addView(snackview, 0);
        snackbar.show();

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_otp_outlet, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        otpField = (EditText) view.findViewById(R.id.otpField);
        submit = (Button) view.findViewById(R.id.submit);
        resend = (ImageView) view.findViewById(R.id.resend);
        rl = (RelativeLayout) view.findViewById(R.id.rl);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // The credentials must be loaded before getotp() below, since its request body uses them;
        // a missing key yields null.
        preferences =getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);


        // Fires on every view creation, so coming back to this fragment requests a fresh OTP; the
        // loader is not shown for this first call.
        getotp();

        // Read after the OTP request starts, which is harmless because only submit()'s callback
        // uses from.
        from=getArguments().getString("_from");


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp = otpField.getText().toString();

                // Only an empty field is rejected; whitespace or a partial code is still sent.
                if (otp.length() == 0) {
                    ShowSnackbar("Please enter otp.");
                } else {
                    Boolean internet = Utils.isNetworkConnectedAvail(getContext());

                    if (internet) {
                        // Shown here and closed by submit()'s response or error callback.
                        loader.show();
                        submit();
                    } else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }

            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike submit, resend does no connectivity check; a failed request still closes
                // the loader through onError.
                loader.show();
                getotp();
            }
        });

        // The root view has to be focusable and focused for its key listener to receive the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches on key code alone and returns true, so the back press is consumed here
                // rather than popping the fragment normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Dashboard_frag_retailer dashboard = new Dashboard_frag_retailer();
                    Dashboard activity = (Dashboard) getActivity();
                    activity.load_fragment(dashboard);
                    ((Dashboard) getContext()).clearBackstack();
                    return true;
                }
                return false;
            }
        });
        return view;
    }
    /**
     * Posts {"Multi":{"userId","tokenNumber"}} to a URL built from the US_domain, multi_url, MAP
     * and get_otp2 string resources, with "/" between the last three.
     */
    final void getotp() {

        JSONObject mainObj = new JSONObject();
        JSONObject jsonObject_req = new JSONObject();
        try {

            jsonObject_req.put("userId", userId);
            jsonObject_req.put("tokenNumber", token);
            mainObj.put("Multi", jsonObject_req);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.US_domain) + getString(R.string.multi_url) + "/" + getString(R.string.MAP) + "/" + getString(R.string.get_otp2))
                .addJSONObjectBody(mainObj)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed before parsing, so a reply of any shape still dismisses the
                        // loader.
                        loader.cancel();
                        try {
                            // A response without "Multi" only closes the loader.
                            if (response.has("Multi")) {
                                JSONObject object = new JSONObject(response.toString());
                                JSONObject jsonObject = null;
                                jsonObject = object.getJSONObject("Multi");
                                // getString throws if "response" or "Message" is missing; the
                                // outer catch then shows the exception text as the snackbar
                                // message.
                                final String getresponse = jsonObject.getString("response");

                                String getMessage = jsonObject.getString("Message");

                                // Only exact "Success" or "Fail" values act; any other value only
                                // closes the loader.
                                if (getresponse.equals("Success")) {

                                    try {
                                        loader.cancel();
                                        ShowSnackbar(getMessage);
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
                            ShowSnackbar(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures only close the loader; the user sees no message.
                        loader.cancel();
                    }
                });

    }

    /**
     * Sends the same envelope plus "otp" to the verifyOutletId path; this relies on the otp field
     * already being set by the click handler.
     */
    final void submit() {
        JSONObject mainObj = new JSONObject();
        JSONObject jsonObject_req = new JSONObject();
        try {

            jsonObject_req.put("userId", userId);
            jsonObject_req.put("otp", otp);
            jsonObject_req.put("tokenNumber", token);
            mainObj.put("Multi", jsonObject_req);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        AndroidNetworking.post(getString(R.string.US_domain) + getString(R.string.multi_url) + "/" + getString(R.string.MAP) + "/" + getString(R.string.verifyOutletId))
                .addJSONObjectBody(mainObj)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Every reply closes the loader, whether or not it carries a "Multi"
                        // object.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject object = new JSONObject(response.toString());
                                JSONObject jsonObject = null;
                                jsonObject = object.getJSONObject("Multi");
                                final String getresponse = jsonObject.getString("response");

                                String getMessage = jsonObject.getString("Message");

                                if (getresponse.equals("Success")) {

                                    try {

                                        ShowSnackbar(getMessage);
                                        // If "outletId" is absent, the exception is swallowed by
                                        // the empty catch below: the success message still shows,
                                        // but nothing is saved and no screen change happens.
                                        String getOutletId = jsonObject.getString("outletId");
                                        // commit() writes synchronously, so the id is in
                                        // preferences before the fragment switch below.
                                        preferences.edit().putString("outletId", getOutletId).commit();
                                        loader.cancel();




                                        // A null from throws inside this try and is swallowed,
                                        // like any other unmatched value; the user stays on this
                                        // screen with the success message.
                                        if(from.contentEquals("electricity")){
                                            electricity fragment = new electricity();
                                            Dashboard activity = (Dashboard) getActivity();
                                            activity.load_firstfragment(fragment);
                                        }

                                        else if(from.contentEquals("moneyTRansfer")) {
                                            remitter_number fragment = new remitter_number();
                                            Dashboard activity = (Dashboard) getActivity();
                                            activity.load_firstfragment(fragment);

                                        }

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
                            ShowSnackbar(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();

                    }
                });

    }

    /**
     * Runs after onCreateView has returned the view, so getView() is non-null when the fonts are
     * applied to its tree.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
}
