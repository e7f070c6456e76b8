/*
 * Lets a retailer look up and pay an electricity bill. When the view is created it reads the
 * user's credentials from shared preferences and fills the operator spinner from the local
 * database. It also wires the click handlers. Tapping the bill-details area posts the operator and
 * consumer number to the bill endpoint. A "Success" reply fills the popup and stores a reference
 * id. Submit goes ahead only while that reference id exists and the consumer number field is
 * unchanged. A successful payment saves the new balances, updates the dashboard and returns to the
 * retailer dashboard.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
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

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.DB;
import app.misano.recharge.Classes.ReplaceFont;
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

public class electricity extends Fragment {
    /**
     * One map per operator row, with keys "operatorId", "operatorName" and "imgUrl". The spinner
     * adapter holds this same list, so a spinner position is also an index into it. Being static,
     * it outlives any one fragment instance.
     */
    public static ArrayList operator_list = new ArrayList();
    String customerName;
    String dueDate;
    Dashboard dashboard;
    String dueAmount;
    CustomLoader loader;
    String referenceId;
    String consumerNumber;
    String amount;
    /**
     * Bill popup; its views are reached through the static fields of the nested class.
     */
    AlertDialog dialog;
    private DB db;
    SharedPreferences prefs;
    private String userId;
    EditText consumerNumberEdit;
    EditText amountEdit;
    private Button submit;
    private RelativeLayout billDetails;
    private RelativeLayout rl;
    private View view;
    private String token;
    private String dev_id;
    private String outletId;
    private Spinner operator;
    private String auth_key;
    String operatorId;

    public electricity() {

    }

    /**
     * Shows a long snackbar anchored on rl. The built-in text is hidden and a custom layout
     * carries the message, centred, in opaque white (-1 is 0xFFFFFFFF).
     */
    final void ShowSnackbar(String s) {
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

        TextView textViewtoHide = (TextView) layout.findViewById(R.id.snackbar_text);
        textViewtoHide.setVisibility(View.INVISIBLE);

        LayoutInflater mInflater = LayoutInflater.from(getContext());

        View snackView = mInflater.inflate(R.layout.custom_snackbar, null);

        View ivIcon = snackView.findViewById(R.id.ivIcon);

        TextView textViewTop = (TextView) snackView.findViewById(R.id.tvText);

        textViewTop.setText(s);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(-1);

        layout.setPadding(10, 0, 0, 0);

        // Index 0 puts the custom view ahead of the hidden built-in text inside the snackbar
        // layout.
        layout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * This fetches the bill for the entered consumer number. The fields are nested under "Multi",
     * and the consumer number goes in "mobileNumber". The caller shows the loader, and every
     * reply and the error path cancel it.
     */
    final void getBill_details() {
        // d1 holds the fields and d wraps it, so the body has the shape {"Multi": {...}}.
        JSONObject d = new JSONObject();
        JSONObject d1 = new JSONObject();
        try {
            d1.put("userId", userId);
            d1.put("operator", operatorId);
            d1.put("mobileNumber", consumerNumber);
            d1.put("tokenNumber", token);
            d.put("Multi", d1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is built from four string resources joined by "/", and the stored auth key goes
        // in the "Authentication" header.
        AndroidNetworking.post(getString(R.string.base_url) + getString(R.string.android) + "/" + getString(R.string.v2) + "/" + getString(R.string.electricity_bill_recharge))
                .addJSONObjectBody(d)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closing the loader first means every reply closes it, including one
                        // without a "Multi" object.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject obj = new JSONObject(response.toString());
                                JSONObject Multi = obj.getJSONObject("Multi");
                                String resp_type = Multi.getString("response");
                                String resp_msg = Multi.getString("Message");
                                // Only the exact strings "Success" and "Fail" are acted on; any
                                // other value only closes the loader.
                                if (resp_type.equals("Success")) {
                                    // Each getString throws JSONException when its key is absent,
                                    // which jumps to the catch below. Reference_id is read last,
                                    // so a reply missing any of these four keys leaves referenceId
                                    // null and the popup unshown.
                                    customerName = Multi.getString("Customername");
                                    dueDate = Multi.getString("Duedate");
                                    dueAmount = Multi.getString("Dueamount");
                                    // Setting referenceId here is the only way to enable submit.
                                    referenceId = Multi.getString("Reference_id");

                                    // Each line renders the label in blue and the value in grey.
                                    String style_name = "<font color=#1b96bf>Customer Name -  </font> <font color=#aca6a6>" + customerName + "</font>";
                                    dialog.name.setText(Html.fromHtml(style_name));

                                    String style_date = "<font color=#1b96bf>Due Date - </font> <font color=#aca6a6>" + dueDate + "</font>";
                                    dialog.date.setText(Html.fromHtml(style_date));

                                    String style_amount = "<font color=#1b96bf>Amount -  </font> <font color=#aca6a6>" + dueAmount + "</font>";
                                    dialog.amount.setText(Html.fromHtml(style_amount));
                                    loader.cancel();
                                    dialog.show();
                                } else if (resp_type.equals("Fail")) {
                                    try {
                                        loader.cancel();
                                        ShowSnackbar(resp_msg);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is shown to the user as the raw exception text.
                            ShowSnackbar(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only closes the loader; no message is shown.
                        loader.cancel();
                    }
                });
    }

    /**
     * Reads every operator row whose serviceName is 'ELECTRICITY' into operator_list. It then
     * binds the spinner, or shows "Data not found." when no row matched.
     */
    private void getOperator() {
        // Needed because the list is static: without the clear, recreating the fragment would
        // append every operator a second time.
        operator_list.clear();
        String query = " SELECT * FROM operator WHERE " + DB.Table.Name.serviceName.toString() + " = 'ELECTRICITY'";
        Cursor mCursor = db.findCursor(query, null);
        if (mCursor != null) {
            // The first moveToNext places the cursor on row 0. The loop then reads getCount rows,
            // advancing after each read; for 3 rows it reads rows 0, 1 and 2.
            if (mCursor.moveToNext()) {
                for (int i = 0; i < mCursor.getCount(); i++) {
                    HashMap<String, String> hm = new HashMap<>();
                    String operatorId = mCursor.getString(mCursor.getColumnIndex(DB.Table.Name.operatorId.toString()));
                    hm.put("operatorId", operatorId);
                    String operatorName = mCursor.getString(mCursor.getColumnIndex(DB.Table.Name.operatorName.toString()));
                    hm.put("operatorName", operatorName);
                    String operatorImg = mCursor.getString(mCursor.getColumnIndex(DB.Table.Name.imgUrl.toString()));
                    hm.put("imgUrl", operatorImg);
                    operator_list.add(hm);
                    mCursor.moveToNext();
                }
            }
        }
        mCursor.close();
        if (operator_list.size() > 0) {
            setSpinnerInfo();
        } else {
            ShowSnackbar("Data not found.");
        }
    }

    private void setSpinnerInfo() {
        // The adapter gets the same list object that onItemSelected indexes into.
        operator_adapter operator_adapter = new operator_adapter(getContext(), operator_list);
        operator.setAdapter(operator_adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, when getView() returns the inflated layout, so its views get
        // the replaced font.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.electricity, container, false);

        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        // A new popup is built for each view creation; its constructor resets the static view
        // fields that the listeners below use.
        dialog = new AlertDialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        operator = (Spinner) view.findViewById(R.id.operator);

        rl = (RelativeLayout) view.findViewById(R.id.rl);
        billDetails = (RelativeLayout) view.findViewById(R.id.rl2);
        submit = (Button) view.findViewById(R.id.submit);
        consumerNumberEdit = (EditText) view.findViewById(R.id.consumerNumber);
        amountEdit = (EditText) view.findViewById(R.id.amount);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

        db = new DB(getContext());

        dev_id = Utils.getDeviceID(getContext());
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Electricity Bill");
        dashboard.heading.setTextSize(16);
        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // userId, token and auth_key are sent with both requests.
        userId = prefs.getString("userId", null);
        token = prefs.getString("tokenNumber", null);
        auth_key = prefs.getString("authoKey", null);
        outletId = prefs.getString("outletId", null);

        // With an outlet id of "0" the OTP outlet fragment is loaded, with "_from" set to
        // "electricity". This method still continues and finishes setting up this view.
        if (outletId.contentEquals("0")) {
            Bundle b = new Bundle();
            b.putString("_from", "electricity");
            Fragment fragment = new otp_outletid();
            fragment.setArguments(b);
            ((Dashboard) getActivity()).load_fragment(fragment);
        }

        // Operators are loaded before the listener is attached, and operatorId is only ever
        // assigned from that listener.
        getOperator();

        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is read straight from operator_list. Clearing referenceId forces a
                // fresh bill fetch after the operator changes.
                operatorId = ((String) ((HashMap) operator_list.get(i)).get("operatorId"));
                referenceId = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        billDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                // The number is captured and the old reference cleared before validation, so even
                // a fetch that fails or is never sent invalidates the previous bill.
                consumerNumber = consumerNumberEdit.getText().toString();
                referenceId = null;
                if (consumerNumber.length() == 0) {
                    ShowSnackbar("Please enter your consumer number.");
                } else {
                    Boolean isNetAvailable = Utils.isNetworkConnectedAvail(getContext());
                    if (isNetAvailable) {
                        // getBill_details closes this loader in both its reply and error
                        // callbacks.
                        loader.show();
                        getBill_details();
                    } else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }
            }
        });

        dialog.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the fetched due amount into the amount field, where the user can still
                // edit it before submitting.
                amountEdit.setText(dueAmount);
                dialog.dismiss();
            }
        });

        dialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing keeps referenceId, so submit still works with whatever amount is
                // typed.
                dialog.dismiss();
            }
        });

        dialog.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // referenceId belongs to the last bill fetched: a new fetch or another operator drops it,
        // and it pays only the consumer number it was fetched for. The amount is re-read from
        // its field at submit time.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a bill fetched for "12345" followed by an edit to "123456" fails
                // the equals check and shows "Please view bill details."
                if (referenceId != null && consumerNumberEdit.getText().toString().equals(consumerNumber)) {
                    Utils.hideSoftKeyboard(getActivity());
                    consumerNumber = consumerNumberEdit.getText().toString();
                    amount = amountEdit.getText().toString();
                    if (consumerNumber.length() == 0) {
                        ShowSnackbar("Please enter your consumer number.");
                    } else if (amount.length() == 0) {
                        ShowSnackbar("Please enter some amount.");
                    } else {
                        Boolean isNetAvailable = Utils.isNetworkConnectedAvail(getContext());
                        if (isNetAvailable) {
                            loader.show();
                            submit();
                        } else {
                            ShowSnackbar("No Internet Connection.");
                        }
                    }
                } else {
                    ShowSnackbar("Please view bill details.");
                }
            }
        });

        return view;
    }

    /**
     * Posts the payment with the fetched referenceId, the device id and the amount read at submit
     * time, using the same "Multi" wrapper and header as the bill request.
     */
    final void submit() {
        JSONObject d = new JSONObject();
        JSONObject d1 = new JSONObject();
        try {
            d1.put("userId", userId);
            d1.put("operator", operatorId);
            d1.put("mobileNumber", consumerNumber);
            d1.put("amount", amount);
            d1.put("referenceId", referenceId);
            d1.put("deviceId", dev_id);
            d1.put("tokenNumber", token);
            d.put("Multi", d1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.base_url) + getString(R.string.android) + "/" + getString(R.string.v2) + "/" + getString(R.string.electricity_recharge))
                .addJSONObjectBody(d)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closing the loader first means every reply closes it, whatever it
                        // contains.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject obj = new JSONObject(response.toString());
                                JSONObject Multi = obj.getJSONObject("Multi");
                                String resp_type = Multi.getString("response");
                                String resp_msg = Multi.getString("Message");
                                if (resp_type.equals("Success")) {
                                    // commit() writes both balances to preferences synchronously
                                    // before the dashboard views are updated.
                                    prefs.edit()
                                            .putString("currentBalance", Multi.getString("currentBalance").toString())
                                            .putString("utilityBalance", Multi.getString("utilityBalance").toString())
                                            .commit();
                                    // The balance text is parsed and shown with two decimals, so
                                    // "1234.5" becomes "1234.50".
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(Multi.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(Multi.getString("utilityBalance").toString())));
                                    // If the fragment is no longer attached, it stops here, before
                                    // the context is cast to Dashboard.
                                    if (getContext() == null) return;
                                    try {
                                        ShowSnackbar(resp_msg);
                                    } catch (Exception e) {

                                    }

                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_retailer());
                                    ((Dashboard) getContext()).clearBackstack();
                                } else if (resp_type.equals("Fail")) {
                                    try {
                                        ShowSnackbar(resp_msg);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is shown to the user as the raw exception text.
                            ShowSnackbar(e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure only closes the loader; no message is shown.
                        loader.cancel();
                    }
                });
    }

    /**
     * Full-screen bill popup. Its views are static fields, so each construction overwrites them
     * with the views of the most recently built popup.
     */
    public static class AlertDialog extends Dialog {

        public static Button ok;
        public static Button cancel;
        public static TextView name;
        public static TextView date;
        public static TextView amount;
        public static RelativeLayout close;

        public AlertDialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.electricity_alert_dialog);
            ok = (Button) findViewById(R.id.ok);
            cancel = (Button) findViewById(R.id.cancel);
            name = (TextView) findViewById(R.id.name);
            date = (TextView) findViewById(R.id.date);
            amount = (TextView) findViewById(R.id.amount);
            close = (RelativeLayout) findViewById(R.id.close);
        }
    }
}
