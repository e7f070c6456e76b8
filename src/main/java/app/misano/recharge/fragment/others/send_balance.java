/*
 * A fragment that sends balance to a mobile number. It collects the number, amount and message,
 * lets the user pick a "Recharge" or "Utility" transfer, and posts a JSON request to one of two
 * server endpoints. On success it saves the new balances to SharedPreferences, shows them on the
 * Dashboard, and goes back to the dashboard fragment. onCreateView reads the credentials and
 * arguments into fields, and the submit handler copies the inputs into fields that transfer() and
 * utility_transfer() read. The static request_for picks the endpoint, and the loader stays visible
 * from submit until either callback cancels it.
 */
package app.misano.recharge.fragment.others;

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

public class send_balance extends Fragment {

    private View view;
    EditText mobileInput, amountInput, messageInput;
    private Button submit;
    String transferTo, message, amount;
    /**
     * Sent as "requestId". It stays "0" unless the fragment's arguments supply a non-null
     * "req_id".
     */
    private String req_id = "0";
    Dashboard dashboard;
    CustomLoader loader;
    Button rechargeButton, utilityButton;
    /**
     * Static, so one value is shared by every instance of this class. Each onCreateView resets it
     * to "Recharge", and only the two toggle buttons change it after that.
     */
    public static String request_for;
    private RelativeLayout rl;
    SharedPreferences preferences;
    /**
     * userId, token and auth_key are read once from the "Mypreference" file in onCreateView and go
     * into every request. amount_toPay is only the prefilled amount from the arguments.
     */
    private String userId, token, auth_key, amount_toPay;

    // Shows a snackbar with a custom layout in place of the default text.
    final void ShowSnackbar(String message) {
        // The snackbar text is left empty and its built-in TextView is hidden below, so only the
        // inflated toast_msg layout shows the message.
        Snackbar snackbars = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbars.getView();
        TextView tv = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        tv.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(this.getContext());
        View snackView = mInflater.inflate(R.layout.toast_msg, null);
        snackView.findViewById(R.id.image);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.message);
        textViewTop.setText(message);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        snackBarView.setPadding(10, 0, 0, 0);
        // Index 0 puts the custom view before the snackbar's own children, so it is laid out first
        // inside the snackbar.
        snackBarView.addView(snackView, 0);
        snackbars.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.send_balance, container, false);
        // This sets the default font for the activity before the views are created.
        // onActivityCreated then applies replaceFonts to the finished view tree.
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        mobileInput = (EditText) view.findViewById(R.id.Mob_No);
        amountInput = (EditText) view.findViewById(R.id.Amount);
        messageInput = (EditText) view.findViewById(R.id.Message);
        submit = (Button) view.findViewById(R.id.submit);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        rl = (RelativeLayout) view.findViewById(R.id.linear4);
        rechargeButton = (Button) view.findViewById(R.id.RechargeButton);
        utilityButton = (Button) view.findViewById(R.id.UtilityButton);
        rechargeButton.setBackgroundResource(R.drawable.btn_bg_teal);
        rechargeButton.setTextColor(getResources().getColor(R.color.white));
        // This matches the teal highlight just applied to rechargeButton, so "Recharge" is
        // selected whenever the view is built. utilityButton keeps its layout styling until it is
        // toggled.
        request_for = "Recharge";
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);

        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Send Balance");
        dashboard.heading.setTextSize(16);

        // When opened with arguments, the mobile number is filled in and locked, so the transfer
        // always goes to that number. The amount is prefilled but can still be edited.
        if (getArguments() != null) {
            transferTo = getArguments().getString("mob_no");
            req_id = getArguments().getString("req_id");
            amount_toPay = getArguments().getString("amt");
            // Bundle.getString gives null for a missing key, so a bundle with "mob_no" but no
            // "req_id" still sends requestId "0".
            if (req_id == null) {
                req_id = "0";
            }
            mobileInput.setText(transferTo);
            mobileInput.setEnabled(false);
            amountInput.setText(amount_toPay);
        }

        // These two listeners are mutually exclusive toggles. Each one highlights its own button,
        // greys the other, and sets request_for, which decides the endpoint when submit is
        // pressed.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeButton.setBackgroundResource(R.drawable.btn_bg_teal);
                rechargeButton.setTextColor(getResources().getColor(R.color.white));
                utilityButton.setBackgroundResource(R.color.white);
                utilityButton.setTextColor(getResources().getColor(R.color.gray));
                request_for = "Recharge";
            }
        });

        utilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utilityButton.setBackgroundResource(R.drawable.btn_bg_teal);
                utilityButton.setTextColor(getResources().getColor(R.color.white));
                rechargeButton.setBackgroundResource(R.color.white);
                rechargeButton.setTextColor(getResources().getColor(R.color.gray));
                request_for = "Utility";
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are copied into fields here because transfer() and utility_transfer()
                // build their bodies from the fields, not from the views. For a prefilled request,
                // transferTo is read back from the locked field.
                amount = amountInput.getText().toString();
                message = messageInput.getText().toString();
                transferTo = mobileInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());
                // Only an empty amount is rejected here. An empty message or mobile number is
                // still sent to the server as an empty string.
                if (amount.length() == 0) {
                    ShowSnackbar("Please enter some amount.");
                } else {
                    // The loader is shown only when a request is actually started. With no
                    // connection, just the snackbar appears.
                    if (Utils.isNetworkConnectedAvail(getContext())) {
                        // The method is chosen by matching request_for exactly. If it held any
                        // other value, nothing would be sent and the loader would stay hidden.
                        if (request_for.contentEquals("Recharge")) {
                            loader.show();
                            transfer();
                        } else if (request_for.contentEquals("Utility")) {
                            loader.show();
                            utility_transfer();
                        }
                    } else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }
            }
        });

        return view;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    /**
     * This posts a main-balance transfer. The request body is wrapped as {"Multi": {userId,
     * transferTo, requestId, amount, message, tokenNumber}}, and auth_key goes in the
     * "Authentication" header.
     */
    final void transfer() {
        JSONObject js = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("transferTo", transferTo);
            jsonObject.put("requestId", req_id);
            jsonObject.put("amount", amount);
            jsonObject.put("message", message);
            jsonObject.put("tokenNumber", token);
            js.put("Multi", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL joins four string resources, with "/" placed before the controller and before
        // the transferbalance action. utility_transfer() builds the same URL but ends it with the
        // utilty_transferbalance resource.
        AndroidNetworking.post(getString(R.string.ip_address) + getString(R.string.serveraddress) + "/" + getString(R.string.controller) + "/" + getString(R.string.transferbalance))
                .addJSONObjectBody(js)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is cancelled before anything else, so it closes whatever the
                        // branches below do.
                        loader.cancel();
                        String data;
                        try {
                            // A reply without a "Multi" object is ignored, so the user sees no
                            // message. A missing "response" or "Message" key throws JSONException,
                            // which ends the handler silently.
                            if (response.has("Multi")) {
                                JSONObject js = new JSONObject(response.toString());
                                JSONObject jsonObject = js.getJSONObject("Multi");
                                data = jsonObject.getString("response");
                                String message = jsonObject.getString("Message");
                                // Only "Success" and "Fail" lead to any action. For any other
                                // response value, the loader simply closes.
                                if (data.equals("Success")) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Both balances are stored as the server's raw strings and
                                    // shown with two decimals. For example, "120.5" becomes
                                    // "120.50", and "80" becomes "80.00".
                                    editor.putString("currentBalance", jsonObject.getString("currentBalance").toString());
                                    editor.putString("utilityBalance", jsonObject.getString("utilityBalance").toString());
                                    editor.commit();

                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("utilityBalance").toString())));

                                    // If the fragment is no longer attached, the handler stops
                                    // here. The balances were already saved and displayed, but no
                                    // navigation or snackbar happens.
                                    if (getContext() == null) return;
                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_other());

                                    // Any exception from showing the snackbar is swallowed, so
                                    // clearBackstack below still runs after the dashboard fragment
                                    // is loaded.
                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception e) {

                                    }
                                    ((Dashboard) getContext()).clearBackstack();

                                } else if (data.equals("Fail")) {
                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception e) {
                                    }
                                }

                            }

                        } catch (JSONException e) {

                        }

                    }

                    // A network or server error shows the error's text in the snackbar. The loader
                    // is cancelled first, as in onResponse.
                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        try {
                            ShowSnackbar(anError.toString());
                        } catch (Exception e) {
                        }
                    }
                });

    }

    /**
     * This does the same as transfer(), with the same body and header, but posts to the
     * utility-transfer endpoint. On success it stores and displays only utilityBalance.
     */
    final void utility_transfer() {
        JSONObject js = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("transferTo", transferTo);
            jsonObject.put("requestId", req_id);
            jsonObject.put("amount", amount);
            jsonObject.put("message", message);
            jsonObject.put("tokenNumber", token);
            js.put("Multi", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.ip_address) + getString(R.string.serveraddress) + "/" + getString(R.string.controller) + "/" + getString(R.string.utilty_transferbalance))
                .addJSONObjectBody(js)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        String data;
                        try {
                            if (response.has("Multi")) {
                                JSONObject js = new JSONObject(response.toString());
                                JSONObject jsonObject = js.getJSONObject("Multi");
                                data = jsonObject.getString("response");
                                String message = jsonObject.getString("Message");
                                if (data.equals("Success")) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Only the utility balance changes here. The stored and
                                    // displayed currentBalance are left as they were.
                                    editor.putString("utilityBalance", jsonObject.getString("utilityBalance").toString());
                                    editor.commit();

                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("utilityBalance").toString())));

                                    // As in transfer(), a detached fragment stops before
                                    // navigation, after the utility balance has been saved and
                                    // displayed.
                                    if (getContext() == null) return;
                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_other());

                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception e) {

                                    }
                                    ((Dashboard) getContext()).clearBackstack();

                                } else if (data.equals("Fail")) {
                                    try {
                                        ShowSnackbar(message);
                                    } catch (Exception e) {
                                    }
                                }

                            }

                        } catch (JSONException e) {

                        }

                    }

                    // Same error handling as transfer(): the loader is closed and the error text
                    // is shown. Exceptions from the snackbar are ignored.
                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        try {
                            ShowSnackbar(anError.toString());
                        } catch (Exception e) {
                        }
                    }
                });

    }

}
