/*
 * Shows a prepaid recharge form that can also open plan browsing and offer screens. onCreateView
 * reads the stored user id, token and auth key, fills the operator spinner from local PRE-PAID
 * operator rows, and wires three buttons. Choosing an operator stores its operatorId and
 * instantPayCode. Offers and Browse_Plans receive these values through intent extras. Submit
 * validates the number and amount, then posts a "Multi"-wrapped request. On a "Success" reply the
 * returned balances are saved to preferences and shown in the Dashboard activity, and the app
 * returns to the retailer dashboard fragment with the back stack cleared.
 */
package app.misano.recharge.fragment.Retailer;

import android.content.Intent;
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

import app.misano.recharge.Activity.Browse_Plans;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Activity.Offers;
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

public class prepaid extends Fragment {

    View view;
    private Spinner operator;
    private RelativeLayout rl;
    private Button submit,browse,offer;
    EditText mobileInput;
    /**
     * Public and static, so other classes can reach the amount field of the most recently created
     * view. The submit click reads its text into rechargeAmount.
     */
    public static EditText amount;
    /**
     * Static and shared by all instances; it is cleared and refilled on each getOperator call, and
     * the selection listener reads it by spinner position.
     */
    public static ArrayList operator_list = new ArrayList<>();
    SharedPreferences prefs;
    CustomLoader loader;
    private String userId, token, dev_id,auth_key;
    private DB db;
    /**
     * planCode holds the selected row's instantPayCode and is passed to Browse_Plans.
     * rechargeAmount is captured at submit time for the request body.
     */
    String operatorId,rechargeAmount,planCode;
    String mobileNumber;
    Dashboard dashboard;

    /**
     * Replaces the snackbar's stock text with a custom snackbar_layout_d view that shows the
     * message centered in white. It is anchored on rl, so it needs onCreateView to have run.
     */
    final void ShowSnackbar(String message) {
        Snackbar mSnackbar = Snackbar.make(rl, "", Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) mSnackbar.getView();
        TextView mtext = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        mtext.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_layout_d, null);
        snackView.findViewById(R.id.snck_img);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.snck_text);
        textViewTop.setText(message);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        snackBarView.setPadding(10, 0, 0, 0);
        snackBarView.addView(snackView, 0);
        mSnackbar.show();
    }

    /**
     * Copies each PRE-PAID operator row into a map holding operatorId, operatorName, imgUrl and
     * instantPayCode. The first moveToNext positions the cursor on row 0, and the loop reads
     * getCount rows, advancing after each one. When no row matches, "Data not found." is shown and
     * the spinner keeps no adapter.
     */
    private void getOperator() {

        operator_list.clear();

        String query = " SELECT * FROM operator WHERE " + DB.Table.Name.serviceName.toString() + " = 'PRE-PAID'";

        Cursor cursor = db.findCursor(query,null);

        if(cursor!=null && cursor.moveToNext()){

            for (int i = 0; i <cursor.getCount(); i++) {
                HashMap hashMap = new HashMap();
                hashMap.put("operatorId",cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorId.toString())));
                hashMap.put("operatorName",cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorName.toString())));
                hashMap.put("imgUrl",cursor.getString(cursor.getColumnIndex(DB.Table.Name.imgUrl.toString())));
                hashMap.put("instantPayCode",cursor.getString(cursor.getColumnIndex(DB.Table.Name.instantPayCode.toString())));
                operator_list.add(hashMap);
                cursor.moveToNext();
            }
        }

        cursor.close();

        if(operator_list.size()>0){
            setSpinnerInfo();
        }else{
            ShowSnackbar("Data not found.");
        }

    }

    /**
     * Because the adapter wraps the shared list, list index and spinner position stay the same.
     */
    private void setSpinnerInfo() {

        operator_adapter adapter = new operator_adapter(getContext(),operator_list);
        operator.setAdapter(adapter);
    }

    /**
     * Sends userId, operator, mobileNumber, amount (from rechargeAmount), deviceId and tokenNumber
     * under "Multi". The body is posted with the stored auth key as the Authentication header to a
     * URL built from the base_url, path, version and rec_prepaid resources. The loader shown by
     * the caller is cancelled in both callbacks.
     */
    final void submit() {

        JSONObject jsonObject = new JSONObject();
        JSONObject multijo = new JSONObject();

        try {

            multijo.put("userId",userId);
            multijo.put("operator",operatorId);
            multijo.put("mobileNumber",mobileNumber);
            multijo.put("amount",rechargeAmount);
            multijo.put("deviceId",dev_id);
            multijo.put("tokenNumber", token);

            jsonObject.put("Multi", multijo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.base_url) + getString(R.string.path) + "/" + getString(R.string.version) + "/" + getString(R.string.rec_prepaid))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        try {

                            // Replies lacking "Multi" are dropped after the loader closes. A
                            // missing "response" or "Message" throws a JSONException, whose text
                            // is shown in the snackbar.
                            if (response.has("Multi")) {

                                JSONObject jsonObject = new JSONObject(response.toString());
                                JSONObject jsonObjectr = jsonObject.getJSONObject("Multi");
                                String type = jsonObjectr.getString("response");
                                String value = jsonObjectr.getString("Message");

                                if (type.equals("Success")) {

                                    // Balances are committed synchronously, then shown with two
                                    // decimals; for example, "250" displays as "250.00".
                                    prefs.edit()
                                            .putString("currentBalance", jsonObjectr.getString("currentBalance").toString())
                                            .putString("utilityBalance",jsonObjectr.getString("utilityBalance").toString())
                                            .commit();
                                    dashboard.balance.setText(String.format("%.2f",Float.parseFloat(jsonObjectr.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(jsonObjectr.getString("utilityBalance").toString())));
                                    // By this point the balances are already stored and displayed.
                                    // A detached fragment skips the message and navigation, so the
                                    // Dashboard casts below never see a null context.
                                    if (getContext() == null) return;
                                    try {
                                        ShowSnackbar(value);
                                    } catch (Exception e) {
                                    }
                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_retailer());
                                    ((Dashboard) getContext()).clearBackstack();
                                } else if (type.equals("Fail")) {
                                    // On Fail only the server message appears, and the inputs stay
                                    // as typed.
                                    try {
                                        ShowSnackbar(value);
                                    } catch (Exception e) {
                                    }

                                }
                            }
                        }catch (JSONException e) {
                            ShowSnackbar(e.toString());
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Errors only close the loader; nothing is shown to the user.
                        loader.cancel();


                    }
                });

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is the layout returned by onCreateView, which runs before this callback.
        ViewGroup viewGroup = (ViewGroup) getView();
        ReplaceFont.replaceFonts(viewGroup);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_prepaid, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        operator = (Spinner) view.findViewById(R.id.oprator);
        rl = (RelativeLayout) view.findViewById(R.id.pstpaid_rl);
        submit = (Button) view.findViewById(R.id.submit);
        mobileInput = (EditText) view.findViewById(R.id.mobile_no);
        amount = (EditText) view.findViewById(R.id.amount_no);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

        browse = (Button) view.findViewById(R.id.browse_plans);
        offer = (Button)view.findViewById(R.id.offer);
        db = new DB(getContext());
        dev_id = Utils.getDeviceID(getContext());
        // The hosting activity must be a Dashboard for this cast and the heading and balance
        // updates.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Prepaid Recharge");
        dashboard.heading.setTextSize(16);

        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // Null is stored in each field when its key is absent from the preferences.
        userId = prefs.getString("userId", null);
        token = prefs.getString("tokenNumber", null);
        auth_key = prefs.getString("authoKey", null);

        // Needs db and the operator spinner set above, because it queries the table and attaches
        // the adapter.
        getOperator();

        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both values come from the shared list at the spinner position. Until this fires,
                // operatorId and planCode stay null.
                HashMap map = (HashMap) operator_list.get(position);
                operatorId = (String) map.get("operatorId");
                planCode = (String) map.get("instantPayCode");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Requires the same mobile checks as submit, with no amount needed: empty is rejected, and
        // under 10 characters is rejected. With a connection, it opens Offers with the number, the
        // selected operator id and "prepaid" as the request origin.
        offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mobileInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());

                if (mobileNumber.length() == 0) {
                    ShowSnackbar("Please enter your mobile number.");
                    return;
                }else if(mobileNumber.length()<10){
                    ShowSnackbar("Mobile no. should be of 10 digits.");
                    return;
                }
                if (Utils.isNetworkConnectedAvail(getContext())) {
                    Intent intent = new Intent(getActivity(),Offers.class);
                    intent.putExtra("mobile_no",mobileNumber);
                    intent.putExtra("operator_id",operatorId);
                    intent.putExtra("requestFrom","prepaid");
                    startActivity(intent);
                } else {
                    ShowSnackbar("No Internet Connection.");
                }
            }
        });

        // Opens Browse_Plans with the current planCode and "prepaid" as the search bar value,
        // without any input or network check.
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Browse_Plans.class);
                intent.putExtra("PlanCode", planCode);
                intent.putExtra("searchbar","prepaid");
                startActivity(intent);
            }
        });

        // The number and amount are read at tap time, so edits after the last tap are what get
        // sent.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mobileNumber = mobileInput.getText().toString();
                rechargeAmount = amount.getText().toString();

                Utils.hideSoftKeyboard(getActivity());

                // The checks stop at the first failure: an empty number, fewer than 10 characters,
                // then an empty amount. "12345" fails the length check, while any 10 or more
                // characters pass.
                if (mobileNumber.length() == 0) {
                    ShowSnackbar("Please enter your mobile number.");
                    return;
                }else if(mobileNumber.length()<10){
                    ShowSnackbar("Mobile no. should be of 10 digits.");
                    return;
                }else if (rechargeAmount.length() == 0) {
                    ShowSnackbar("Please enter some amount.");
                    return;
                }

                // The loader is shown before submit(), and its callbacks are the only place it is
                // dismissed.
                if (Utils.isNetworkConnectedAvail(getContext())) {
                    loader.show();
                    submit();
                } else {
                    ShowSnackbar("No Internet Connection.");
                }


            }
        });


        return view;
    }
}
