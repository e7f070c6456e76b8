/*
 * Lets a retailer pay a water bill. When the view is created, it reads the session values from
 * shared preferences and loads the water-service operators from the local database into a spinner.
 * Choosing a spinner item records an operator id. The submit button checks the inputs and the
 * network, shows the loader and posts a JSON request. On success, the returned balances are saved
 * to preferences and shown on the hosting Dashboard, and the user is sent back to the retailer
 * dashboard with the back stack cleared. onCreateView must run before submit, because it sets
 * every field the request reads.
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

public class water extends Fragment{
    /**
     * Static, so it is shared by every instance of this fragment. getOperator clears and refills
     * it, and spinner positions index straight into it, so row order is spinner order.
     */
    public static ArrayList operator_list = new ArrayList();
    Dashboard dashboard;
    CustomLoader loader;
    SharedPreferences preferences;
    EditText consumerNumberEdit,amountEdit;
    private View view;
    private String token,userId,auth_key,dev_id;
    private DB db;
    private RelativeLayout rl;
    private Button submit;
    private Spinner operator;
    /**
     * consumerNumber and amount are read from the inputs on each click before submit runs.
     * operatorId is set only by the spinner listener.
     */
    String consumerNumber,amount,operatorId;

    /**
     * Hides the default snackbar text and inserts the custom layout at index 0, so the message
     * comes from custom_snackbar. It is anchored on rl, so it needs the view built in
     * onCreateView.
     */
    final void ShowSnackbar(String message) {

        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout)snackbar.getView();

        TextView messageText = (TextView)layout.findViewById(R.id.snackbar_text);
        // INVISIBLE rather than GONE keeps the default text's space in the layout.
        messageText.setVisibility(View.INVISIBLE);

        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.custom_snackbar, null);
        snackView.findViewById(R.id.snackbar_icon);
        TextView stackmessageText = (TextView)snackView.findViewById(R.id.custom_snackbar_text);
        stackmessageText.setText(message);
        stackmessageText.setGravity(Gravity.CENTER);
        stackmessageText.setTextColor(Color.WHITE);
        layout.setPadding(10,0,0,0);
        int index = 0;
        layout.addView(snackView, index);
        snackbar.show();
    }
    /**
     * Reads every operator row whose service name is WATER into its own map of operatorId,
     * operatorName and imgUrl.
     */
    private void getOperator() {

        operator_list.clear();
        String query_get="";
        query_get+=" SELECT * FROM operator WHERE "+ DB.Table.Name.serviceName.toString()+" = '"+"WATER"+"'";
        Cursor cursor = db.findCursor(query_get, null);
        // The first moveToNext places the cursor on row 0. The loop then reads getCount rows and
        // advances after each one. With 3 rows it reads rows 0, 1 and 2, and the last advance
        // returns false without effect.
        if (cursor!=null && cursor.moveToNext()) {
            for(int rew=0;rew<cursor.getCount();rew++) {
                HashMap map = new HashMap();
                map.put("operatorId",cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorId.toString())));
                map.put("operatorName",cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorName.toString())));
                map.put("imgUrl",cursor.getString(cursor.getColumnIndex(DB.Table.Name.imgUrl.toString())));
                operator_list.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // An empty result shows "Data not found." in place of filling the spinner. The try/catch
        // swallows any error raised while showing the snackbar.
        if (operator_list.size() > 0)
            setSpinnerInfo();
        else {
            try{
                ShowSnackbar("Data not found.");
            }
            catch (Exception e){}
        }

    }

    private void setSpinnerInfo()
    {

        // The adapter gets the same static list, so a spinner position equals a list index.
        operator_adapter category_spinner=new operator_adapter(getContext(), operator_list);
        operator.setAdapter(category_spinner);
    }
    /**
     * Sends {"Multi": {userId, operator, mobileNumber, amount, deviceId, tokenNumber}}, with the
     * consumer number in mobileNumber. The URL is joined from four string resources, and the auth
     * key goes in the Authentication header.
     */
    final void submit(){
        JSONObject jsonObject;
        JSONObject main_object = new JSONObject();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("operator", operatorId);
            jsonObject.put("mobileNumber", consumerNumber);
            jsonObject.put("amount", amount);
            jsonObject.put("deviceId", dev_id);
            jsonObject.put("tokenNumber", token);
            main_object.put("Multi", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.login_api)+getString(R.string.consumer_details)+"/"+getString(R.string.post_service_api)+"/"+getString(R.string.water_url))
                .addJSONObjectBody(main_object)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is dismissed at the start of every response and also in
                        // onError, so it is hidden whatever the outcome.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                String jsonStr = response.toString();
                                // The response is re-parsed from its string form before the Multi
                                // object is read.
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                JSONObject multiObj = jsonObj.getJSONObject("Multi");
                                String resp = multiObj.getString("response");
                                String Msg = multiObj.getString("Message");
                                // Only "Success" and "Fail" are handled. Any other value ends with
                                // the loader hidden and no message.
                                if (resp.equals("Success")){
                                    // commit writes synchronously, so the stored balances are
                                    // current before they are shown.
                                    preferences.edit().putString("currentBalance",multiObj.getString("currentBalance").toString())
                                            .putString("utilityBalance",multiObj.getString("utilityBalance").toString())
                                            .commit();
                                    // Each balance string is shown with two decimals, for example
                                    // "1234.5" becomes "1234.50". A non-numeric value would throw
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(multiObj.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(multiObj.getString("utilityBalance").toString())));
                                    // If the fragment was detached while the request ran, it stops
                                    // here. The preferences and the Dashboard labels are already
                                    // updated, but no message or navigation follows.
                                    if (getContext() == null) return;
                                    // After the message, the retailer dashboard fragment is loaded
                                    // and the back stack is cleared, so Back does not return to
                                    // this form.
                                    try{
                                        ShowSnackbar(Msg);
                                    } catch (Exception e){}
                                    ((Dashboard)getContext()).load_fragment(new Dashboard_frag_retailer());
                                    ((Dashboard)getContext()).clearBackstack();
                                }
                                else if(resp.equals("Fail")){
                                    try{
                                        ShowSnackbar(Msg);
                                    } catch (Exception e){}
                                }
                            }
                        } catch (JSONException e) {
                            // JSON parse failures are shown to the user as the exception text.
                            ShowSnackbar(e.toString());
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A network error only hides the loader and shows no message.
                        loader.cancel();
                    }
                });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView returns the inflated layout for font replacement.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_water, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        operator = view.findViewById(R.id.operator);
        rl = view.findViewById(R.id.rl);
        submit = view.findViewById(R.id.submit);
        consumerNumberEdit = view.findViewById(R.id.consumer_number);
        amountEdit = view.findViewById(R.id.amount);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        db = new DB(getContext());
        // The device id is sent as deviceId in each request.
        dev_id = Utils.getDeviceID(getContext());

        // The cast assumes this fragment is always hosted by Dashboard, whose heading and balance
        // views it updates.
        dashboard=(Dashboard) getActivity();
        dashboard.heading.setText("Water Bill");
        dashboard.heading.setTextSize(16);
        preferences = getContext().getSharedPreferences("Mypreference",Context.MODE_PRIVATE);
        // Missing keys come back as null.
        userId = preferences.getString("userId",null);
        token = preferences.getString("tokenNumber",null);
        auth_key = preferences.getString("authoKey",null);
        // The spinner is filled before its listener is attached.
        getOperator();
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position-to-index mapping that setSpinnerInfo sets up.
                HashMap<String, String> map = (HashMap) operator_list.get(position);
                operatorId = map.get("operatorId");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //onclick
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                consumerNumber = consumerNumberEdit.getText().toString();
                amount = amountEdit.getText().toString();
                // Only emptiness is checked, consumer number first and then amount. Nothing checks
                // that the amount is numeric.
                if (consumerNumber.length() == 0)
                    ShowSnackbar("Please enter your consumer number.");
                else if (amount.length() == 0)
                    ShowSnackbar("Please enter some amount.");
                else {
                    if(Utils.isNetworkConnectedAvail(getContext())){
                        loader.show();
                        // submit reads consumerNumber and amount, which were assigned just above
                        // in this click.
                        submit();
                    }
                    else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }
            }
        });
        return view;
    }
}
