/*
 * Drives the payment request form. A submit click checks in turn that amount, bank name and
 * payment reference are filled and that the network is up, then posts one JSON request and shows
 * the server's Message in a custom snackbar. User id, token and auth key come from the
 * Mypreference store; request_for comes from frag_sendpayment_request's static field. showBanks
 * and bankName are the hooks a subclass overrides to choose the bank another way; send_request
 * reads the bank only through bankName. A Success reply pops the back stack.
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
import android.widget.Spinner;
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
 * The new payment request form, sent to the user's parent (a distributor) for the wallet of the
 * list's tab: amount, the bank paid into, the payment reference and a remark. On success it goes
 * back to the list.
 */
public class Add_request extends Fragment {
    View view;
    TextView requestType;
    EditText amountInput, bankInput, referenceInput, remarkInput;
    Spinner bankSpinner;
    Button submit;
    /**
     * Shown before the request and cancelled by both network callbacks.
     */
    CustomLoader loader;
    Dashboard dashboard;
    SharedPreferences preferences;
    String userId, token, auth_key, request_for;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_paymentrequest, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        requestType = (TextView) view.findViewById(R.id.requestType);
        amountInput = (EditText) view.findViewById(R.id.amountInput);
        bankInput = (EditText) view.findViewById(R.id.bankInput);
        bankSpinner = (Spinner) view.findViewById(R.id.bankSpinner);
        referenceInput = (EditText) view.findViewById(R.id.referenceInput);
        remarkInput = (EditText) view.findViewById(R.id.remarkInput);
        submit = (Button) view.findViewById(R.id.submit);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // The host activity must be a Dashboard; its heading, snackbar layout and fragment manager
        // are used.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("New Payment Request");
        dashboard.heading.setTextSize(16);
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // A missing preference gives null, and org.json's put drops the key for a null value, so
        // the request then lacks that field.
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey", null);
        // The request is for the wallet of the tab the list was showing.
        request_for = frag_sendpayment_request.request_for == null ? "Recharge" : frag_sendpayment_request.request_for;
        requestType.setText(request_for + " wallet");
        // Called after preferences is set, because an override reads the saved bank lists from it.
        showBanks();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity());
                // The first empty field is the only one reported. The remark is optional.
                if (amountInput.getText().toString().length() == 0) {
                    ShowSnackbar("Please enter amount.");
                } else if (bankName().length() == 0) {
                    ShowSnackbar("Please enter bank name.");
                } else if (referenceInput.getText().toString().length() == 0) {
                    ShowSnackbar("Please enter payment reference.");
                } else if (Utils.isNetworkConnectedAvail(getContext())) {
                    loader.show();
                    send_request();
                } else {
                    ShowSnackbar("No Internet Connection.");
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fonts are replaced once the fragment's view is attached to its activity.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    /** The parent's banks are not known on the device: the bank is typed in. */
    void showBanks() {
        bankSpinner.setVisibility(View.GONE);
    }

    String bankName() {
        return bankInput.getText().toString();
    }

    final void ShowSnackbar(String msg) {
        // The default snackbar text is hidden and the custom message view is inserted at index 0,
        // above it.
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.findViewById(R.id.snackbar_text).setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_message, null);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.snackbar_message);
        textViewTop.setText(msg);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        // Only the left edge is padded, by 10 pixels.
        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snackbar.show();
    }

    final void send_request() {
        JSONObject object = new JSONObject();
        JSONObject jobject = new JSONObject();
        try {
            jobject.put("userId", userId);
            jobject.put("requestFor", request_for);
            jobject.put("amount", amountInput.getText().toString());
            jobject.put("bankName", bankName());
            jobject.put("paymentId", referenceInput.getText().toString());
            jobject.put("remark", remarkInput.getText().toString());
            jobject.put("tokenNumber", token);
            // The body is sent as {"Multi": {...}}, and the reply uses the same wrapper.
            object.put("Multi", jobject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL joins four string resources, with "/" only between the module names and the
        // endpoint; url itself must end where requestmodule can follow directly.
        AndroidNetworking.post(getString(R.string.url) + getString(R.string.requestmodule) + "/" + getString(R.string.adminrequestmodule) + "/" + getString(R.string.addpaymentrequest))
                .addJSONObjectBody(object)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        try {
                            // A reply without Multi, Message or response is swallowed after the
                            // loader has stopped, so nothing is shown.
                            JSONObject multi_obj = response.getJSONObject("Multi");
                            // The Message is shown for both outcomes, before the status is
                            // checked.
                            ShowSnackbar(multi_obj.getString("Message"));
                            if (multi_obj.getString("response").equals("Success")) {
                                // Success returns to the request list underneath this form.
                                dashboard.getSupportFragmentManager().popBackStack();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network errors stop the loader and show no message.
                        loader.cancel();
                    }
                });
    }
}
