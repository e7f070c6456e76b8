/*
 * Lets a retailer pay a gas bill. When the view is created it loads the GAS operators from the
 * local operator table into a spinner and records the selected operator's id. On submit it checks
 * that the consumer number and amount are non-empty and that a network is available, shows the
 * loader, and posts a JSON request to the pay-validate endpoint. A "Success" reply stores and
 * displays the new balances and returns to the retailer dashboard; a "Fail" reply only shows the
 * server's message. The user id, token and auth key are read from the "Mypreference" shared
 * preferences when the view is created.
 */
package app.misano.recharge.fragment.Retailer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.DB;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Retailer.operator_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class gasbill extends Fragment {
    private String userId;
    private String dev_id;
    private String token;
    /**
     * operatorId is set by the spinner's selection listener and read by submit().
     */
    private String operatorId,auth_key;
    /**
     * These hold the field texts captured at the last submit click; submit() reads them instead of
     * the EditTexts.
     */
    String consumerNumber, amount;
    private Button submit;
    private DB db;
    private View view;
    private Spinner operator;
    private RelativeLayout rl;
    EditText consumerNumberInput, amountInput;
    Dashboard dashboard;
    CustomLoader loader;
    SharedPreferences prefs;
    /**
     * Because the list is static, every instance of this fragment shares it. getOperator clears
     * and refills it, and both the spinner adapter and the selection listener index into it.
     */
    public static ArrayList operator_list= new ArrayList();
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is only non-null once onCreateView has returned, which is why the font
        // replacement runs here.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gasbill, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF", "fonts/open-sans.regular.ttf");
        operator = (Spinner) view.findViewById(R.id.operator);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        submit = (Button) view.findViewById(R.id.submit);
        consumerNumberInput = (EditText) view.findViewById(R.id.consumer_no);
        amountInput = (EditText) view.findViewById(R.id.amount);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        db = new DB(this.getContext());
        dev_id = Utils.getDeviceID(getContext());
        // Assumes the host activity is Dashboard, whose heading, balance views and
        // fragment-loading methods are used throughout.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Gas Bill");dashboard.heading.setTextSize(16);
        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // Credentials are read once per view and are null if they were never saved; they are sent
        // as-is with the request.
        userId = prefs.getString("userId",null);
        token = prefs.getString("tokenNumber",null);
        auth_key = prefs.getString("authoKey",null);
        getOperator();
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes operator_list directly because the adapter was built from
                // that same list, in the same order.
                operatorId= (String) ((HashMap) operator_list.get(position)).get("operatorId");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                consumerNumber = consumerNumberInput.getText().toString();
                amount = amountInput.getText().toString();
                // The checks run in order, so only the first failure is reported. They test
                // emptiness only, so a whitespace-only value such as "  " (length 2) passes.
                if (consumerNumber.length() == 0) ShowSnackbar("Please enter your consumer number.");
                else if (amount.length() == 0) ShowSnackbar("Please enter some amount.");
                else {
                    if (Utils.isNetworkConnectedAvail(getContext())) {
                        // The loader shown here is cancelled in both the response and the error
                        // callback of submit().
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
    private void getOperator() {
        operator_list.clear();
        // Picks the rows whose service-name column, named through the DB.Table.Name enum, equals
        // 'GAS'.
        String sql = " SELECT * FROM operator WHERE " + DB.Table.Name.serviceName.toString() + " = 'GAS'";
        Cursor cursor = db.findCursor(sql, null);
        // The first moveToNext lands on row 0, so the loop reads the current row and then
        // advances, running getCount times. With 3 rows it reads rows 0, 1 and 2, and the last
        // move steps past the end.
        if (cursor != null && cursor.moveToNext()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                HashMap<String, String> row_data = new HashMap<String, String>();
                row_data.put("operatorId", cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorId.toString())));
                row_data.put("operatorName", cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorName.toString())));
                row_data.put("imgUrl", cursor.getString(cursor.getColumnIndex(DB.Table.Name.imgUrl.toString())));
                operator_list.add(row_data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // With no rows the spinner gets no adapter and a "Data not found." snackbar is shown
        // instead; any exception from showing it is swallowed.
        if (operator_list.size() > 0) setSpinnerInfo();
        else try {
            ShowSnackbar("Data not found.");
        } catch (Exception e) {
        }
    }
    private void setSpinnerInfo() {
        operator_adapter adapter = new operator_adapter(getContext(), operator_list);
        operator.setAdapter(adapter);
    }
    void ShowSnackbar(String txt) {
        // The snackbar is created with empty text and anchored on rl. Its built-in text view is
        // hidden, and an inflated snackwindow layout is inserted at index 0 to carry the message
        // in centred white text.
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.findViewById(android.support.design.R.id.snackbar_text).setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackwindow, null);
        snackView.findViewById(R.id.close);
        TextView text_snack = (TextView) snackView.findViewById(R.id.text_snak);
        text_snack.setText(txt);
        text_snack.setGravity(Gravity.CENTER);
        text_snack.setTextColor(Color.WHITE);
        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snackbar.show();
    }
    void submit() {
        // All fields are nested under "Multi", and the consumer number goes under the key
        // "mobileNumber". A JSONException is only printed, and the request is still sent with
        // whatever had been put.
        JSONObject obj = new JSONObject(), multi = new JSONObject();
        try {
            multi.put("userId", userId);
            multi.put("operator", operatorId);
            multi.put("mobileNumber", consumerNumber);
            multi.put("amount", amount);
            multi.put("deviceId", dev_id);
            multi.put("tokenNumber", token);
            obj.put("Multi", multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is built from string resources: base URL, recharge path, "/", service, "/",
        // pay_validate.
        final String url = getString(R.string.Base_url) + getString(R.string.recharge) + "/" + getString(R.string.service) + "/" + getString(R.string.pay_validate);
        AndroidNetworking.post(url).addJSONObjectBody(obj).addHeaders("Authentication",auth_key).setTag("test").setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                loader.cancel();
                try {
                    // Replies without "Multi" do nothing beyond dismissing the loader. A missing
                    // "response" or "Message" throws a JSONException, which is caught below and
                    // shown as text.
                    if (response.has("Multi")) {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONObject multi = jsonObject.getJSONObject("Multi");
                        final String check_response= multi.getString("response");
                        final String message = multi.getString("Message");
                        if (check_response.equals("Success")) {
                            // The balances are saved with commit(), which writes synchronously,
                            // and then shown with two decimals; for example, "125.5" is displayed
                            // as "125.50".
                            prefs.edit().putString("currentBalance", multi.getString("currentBalance").toString()).putString("utilityBalance", multi.getString("utilityBalance").toString()).commit();
                            dashboard.balance.setText(String.format("%.2f", Float.parseFloat(multi.getString("currentBalance").toString())));
                            dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(multi.getString("utilityBalance").toString())));
                            // If the fragment has lost its context by the time the reply arrives,
                            // it stops after the balances are updated. That skips the snackbar and
                            // the navigation, which loads Dashboard_frag_retailer and then clears
                            // the back stack.
                            if (getContext() == null) return;
                            try {
                                ShowSnackbar(message);
                            } catch (Exception e) {
                            }
                            ((Dashboard) getContext()).load_fragment(new Dashboard_frag_retailer());
                            ((Dashboard) getContext()).clearBackstack();
                        } else if (check_response.equals("Fail")) {
                            try {
                                ShowSnackbar(message);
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
                // A network or HTTP error only dismisses the loader; no message is shown.
                loader.cancel();
            }
        });
    }
}
