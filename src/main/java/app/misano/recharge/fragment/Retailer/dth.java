/*
 * Runs a DTH recharge screen. onCreateView binds the views and reads the user id, token and auth
 * key from the "Mypreference" preferences. It loads DTH operators from the local operator table
 * into the shared operator_list and the spinner, then attaches the listener classes. Those
 * listeners validate input and call customer_info or submit, each of which posts a JSON body
 * wrapped under "Multi" with the Authentication header and hands the reply to a response listener.
 * State is shared through package-visible fields such as operatorId, mobileNumber, loader and
 * dialog, and through the static operator_list, amount and AlertDialog views, so the listeners
 * work only after onCreateView has run.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.DB;
import app.misano.recharge.Classes.DB.Table.Name;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.adapters.Retailer.operator_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class dth extends Fragment {
    /**
     * Static so OperatorSelectListener can read it by spinner position; getOperator clears and
     * refills it each time the view is created.
     */
    public static ArrayList operator_list=new ArrayList<>();
    /**
     * Static so SubmitClickListener can read the amount; it points at the view from the latest
     * onCreateView.
     */
    public  static EditText amount;
    Dashboard dashboard;
    AlertDialog dialog;
    /**
     * Shown by the click listeners before a request and cancelled by the response listeners.
     */
    CustomLoader loader;
    /**
     * Package-visible so the listeners can fill and read them; operatorId and instantPayCode come
     * from the spinner selection, mobileNumber and amountValue from the form.
     */
    String operatorId,mobileNumber,amountValue,instantPayCode;
    private String token;
    EditText mobileInput;
    private String dev_id;
    private View view;
    private RelativeLayout rootLayout;
    private DB database;
    private Button browse,offer ;
    private Spinner operator;
    private Button submit;
    private String auth_key;
    private String userId;
    SharedPreferences prefs;

    @Override
    public void onActivityCreated( @Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        ReplaceFont.replaceFonts((ViewGroup)this.getView());
    }

    final void ShowSnackbar(String s)
    {

        // The snackbar gets empty text and its action view is hidden; the custom snack_layout view
        // is inserted at index 0 so it shows instead.
        Snackbar snackbar = Snackbar.make(rootLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        ((TextView) layout.findViewById(R.id.snackbar_action)).setVisibility(View.INVISIBLE);
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.snack_layout, null);
        parentView.findViewById(R.id.snackbar_icon);
        TextView textView = (TextView) parentView.findViewById(R.id.text);
        textView.setText(s);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        layout.setPadding(10,0,0,0);

        layout.addView(parentView, 0);
        snackbar.show();
    }

    final void customer_info()
    {
        // Builds a body of the form {"Multi": {userId, operator, mobileNumber, tokenNumber}}; a
        // JSONException here is only printed and the request is still sent.
        JSONObject datap = new JSONObject();
        JSONObject dataValues = new JSONObject();
        try {

            dataValues.put("userId", this.userId);
            dataValues.put("operator",this.operatorId);
            dataValues.put("mobileNumber",this.mobileNumber);
            dataValues.put("tokenNumber",token);
            datap.put("Multi", dataValues);
        } catch (JSONException excp) {
            excp.printStackTrace();
        }
        // The endpoint joins the string resources mainurl, prepaid, app and validate_customer_dth,
        // with slashes after prepaid and after app.
        AndroidNetworking.post(getString(R.string.mainurl)+getString(R.string.prepaid)+"/"+getString(R.string.app)+"/"+getString(R.string.validate_customer_dth))
                .addJSONObjectBody(datap)
                .addHeaders("Authentication",this.auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new CustomerInfoResponseListener(this));
    }

    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.dth_recharge_layout, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF","fonts/open-sans.regular.ttf");

        // One dialog is made per view creation; its constructor also resets the static AlertDialog
        // views that CustomerInfoResponseListener writes to.
        dialog=new AlertDialog(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        this.operator = view.findViewById(R.id.operator);
        this.rootLayout = view.findViewById(R.id.rootView);
        this.submit = view.findViewById(R.id.submit);
        this.mobileInput = view.findViewById(R.id.mobileNumber);
        this.amount = view.findViewById(R.id.amount);
        this.browse = view.findViewById(R.id.browse);
        this.offer = view.findViewById(R.id.offer);
        this.loader = new CustomLoader(this.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        this.database = new DB(this.getContext());
        this.dev_id = Utils.getDeviceID(this.getContext());
        // Assumes the host activity is a Dashboard; any other host throws ClassCastException here.
        this.dashboard= (Dashboard) getActivity();
        dashboard.heading.setText("DTH Recharge");
        dashboard.heading.setTextSize(16);
        this.prefs= getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // Missing preferences leave these null, and JSONObject.put with a null value drops that
        // key from the request body.
        userId = prefs.getString("userId", null);
        token = prefs.getString("tokenNumber", null);
        this.auth_key=prefs.getString("authoKey",null);

        // The operator list has to be loaded before the spinner listener can index into it.
        getOperator();

        operator.setOnItemSelectedListener(new OperatorSelectListener(this));
        offer.setOnClickListener(new CustomerInfoClickListener(this));
        browse.setOnClickListener(new BrowsePlansClickListener(this));
        submit.setOnClickListener(new SubmitClickListener(this));

        return view;
    }

    private void getOperator()
    {
        operator_list.clear();
        // Only rows whose serviceName column equals 'DTH' are read.
        String sql = " SELECT * FROM operator WHERE " + Name.serviceName.toString() + " = 'DTH'";
        Cursor cursor = this.database.findCursor(sql, null);
        // The first moveToNext places the cursor on row 0; the loop then reads getCount rows,
        // advancing after each one.
        if (cursor != null && cursor.moveToNext()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("operatorId", cursor.getString(cursor.getColumnIndex(Name.operatorId.toString())));
                map.put("operatorName", cursor.getString(cursor.getColumnIndex(Name.operatorName.toString())));
                map.put("imgUrl", cursor.getString(cursor.getColumnIndex(Name.imgUrl.toString())));
                map.put("instantPayCode", cursor.getString(cursor.getColumnIndex(Name.instantPayCode.toString())));
                operator_list.add(map);
                cursor.moveToNext();
            }

        }
        cursor.close();
        // An empty result leaves the spinner without an adapter and shows "Data not found."
        if(operator_list.size()>0)
            setSpinnerInfo();
        else
            ShowSnackbar("Data not found.");

    }

    private void setSpinnerInfo()
    {

        operator_adapter adapter=new operator_adapter(getContext(), operator_list);
        operator.setAdapter(adapter);
    }

    final void submit()
    {
        // Uses the same "Multi" wrapper as customer_info, with amount and deviceId added; the
        // reply goes to RechargeResponseListener.
        JSONObject datap = new JSONObject();
        JSONObject dataValues = new JSONObject();
        try {
            dataValues.put("userId", userId);
            dataValues.put("operator",operatorId);
            dataValues.put("mobileNumber",mobileNumber);
            dataValues.put("amount",amountValue);
            dataValues.put("deviceId",dev_id);
            dataValues.put("tokenNumber",token);
            datap.put("Multi", dataValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.mainurl)+getString(R.string.prepaid)+"/"+getString(R.string.app)+"/"+getString(R.string.add_prepaid_dth))
                .addJSONObjectBody(datap)
                .addHeaders("Authentication",this.auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new RechargeResponseListener(this));
    }

    // Dialog showing the DTH customer's details
    public static class AlertDialog extends Dialog {
        public static TextView name,date,balance,recharge,status,plan;
        public static RelativeLayout close;
        /**
         * Each construction overwrites the shared static views, so they always refer to the newest
         * dialog's layout.
         */
        public AlertDialog( Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.dth_alert_dialog);
            name=findViewById(R.id.name);
            date=findViewById(R.id.date);
            balance=findViewById(R.id.balance);
            recharge=findViewById(R.id.month_recharge);
            status=findViewById(R.id.status);
            plan=findViewById(R.id.plan);
            close=findViewById(R.id.close);
        }
    }

}
