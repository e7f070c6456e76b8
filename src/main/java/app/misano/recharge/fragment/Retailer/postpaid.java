/*
 * Shows a postpaid recharge form and sends the entered recharge to the server. onCreateView reads
 * the stored user id, token and auth key from the "Mypreference" preferences, fills the operator
 * spinner from local operator rows whose service name is POST-PAID, and wires the submit button.
 * Choosing a spinner item stores that row's operatorId, and tapping submit validates the two text
 * fields, shows the loader and calls submit(), which posts everything wrapped under a "Multi" key.
 * On a "Success" reply the new balances are saved to preferences and shown in the Dashboard
 * activity, and the dashboard fragment replaces this one with the back stack cleared.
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

public class postpaid extends Fragment {

    View view;
    private Spinner operator;
    private RelativeLayout rl;
    private Button submit;
    EditText mobileInput,amountInput;
    /**
     * Static, so one list is shared by every instance of this class. getOperator clears it before
     * refilling, and the selection listener indexes into it by spinner position.
     */
    public static ArrayList operator_list = new ArrayList<>();
    SharedPreferences prefs;
    CustomLoader loader;
    private String userId, token, dev_id,auth_key;
    private DB db;
    /**
     * Set by the selection listener and the submit click, then read by submit() when it builds the
     * request body.
     */
    String operatorId,amount;
    String mobileNumber;
    /**
     * The hosting activity, cast in onCreateView; its heading and balance views are written
     * directly from this fragment.
     */
    Dashboard dashboard;

    /**
     * Builds a snackbar anchored on rl, hides its stock text, and inserts a custom
     * snackbar_layout_d view as the first child with the message centered in white. rl is assigned
     * in onCreateView, so this must not run before then.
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
     * Copies each POST-PAID operator row into a map with the keys operatorId, operatorName and
     * imgUrl. The first moveToNext puts the cursor on row 0, and the loop then reads getCount
     * rows, advancing after each one; for example, 3 rows give 3 maps. With no rows, "Data not
     * found." is shown and no adapter is set.
     */
    private void getOperator() {

        operator_list.clear();

        String query = " SELECT * FROM operator WHERE " + DB.Table.Name.serviceName.toString() + " = 'POST-PAID'";

        Cursor cursor = db.findCursor(query,null);

        if(cursor!=null && cursor.moveToNext()){

            for (int i = 0; i <cursor.getCount(); i++) {
                HashMap hashMap = new HashMap();
                hashMap.put("operatorId",cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorId.toString())));
                hashMap.put("operatorName",cursor.getString(cursor.getColumnIndex(DB.Table.Name.operatorName.toString())));
                hashMap.put("imgUrl",cursor.getString(cursor.getColumnIndex(DB.Table.Name.imgUrl.toString())));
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
     * The adapter receives the shared list, so spinner positions equal list indices, which the
     * selection listener relies on.
     */
    private void setSpinnerInfo() {

        operator_adapter adapter = new operator_adapter(getContext(),operator_list);
        operator.setAdapter(adapter);
    }

    /**
     * Builds {"Multi": {userId, operator, mobileNumber, amount, deviceId, tokenNumber}} from the
     * fields. It posts this with the stored auth key in the Authentication header to a URL joined
     * from the base_url, path, version and rec_prepaid string resources. The caller shows the
     * loader, and both callbacks cancel it.
     */
    final void submit() {

        JSONObject jsonObject = new JSONObject();
        JSONObject multijo = new JSONObject();

        try {

            multijo.put("userId",userId);
            multijo.put("operator",operatorId);
            multijo.put("mobileNumber",mobileNumber);
            multijo.put("amount",amount);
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

                            // A reply without a Multi object only closes the loader. Inside it,
                            // "response" and "Message" must be present, or the JSONException text
                            // is shown instead.
                            if (response.has("Multi")) {

                                JSONObject jsonObject = new JSONObject(response.toString());
                                JSONObject jsonObjectr = jsonObject.getJSONObject("Multi");
                                String type = jsonObjectr.getString("response");
                                String value = jsonObjectr.getString("Message");

                                if (type.equals("Success")) {

                                    // commit writes synchronously, so the balances are stored
                                    // before the views change. Each balance is shown with two
                                    // decimals; for example, "1234.5" becomes "1234.50".
                                    prefs.edit()
                                            .putString("currentBalance", jsonObjectr.getString("currentBalance").toString())
                                            .putString("utilityBalance",jsonObjectr.getString("utilityBalance").toString())
                                            .commit();
                                    dashboard.balance.setText(String.format("%.2f",Float.parseFloat(jsonObjectr.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(jsonObjectr.getString("utilityBalance").toString())));
                                    // The balances are already saved and displayed by this point.
                                    // If the fragment is detached, the snackbar and navigation are
                                    // skipped, which also keeps the Dashboard casts below from
                                    // running on a null context.
                                    if (getContext() == null) return;
                                    try {
                                        ShowSnackbar(value);
                                    } catch (Exception e) {
                                    }
                                    ((Dashboard) getContext()).load_fragment(new Dashboard_frag_retailer());
                                    ((Dashboard) getContext()).clearBackstack();
                                } else if (type.equals("Fail")) {
                                    // A Fail reply only shows the server message and leaves the
                                    // form filled in, so the user can retry.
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
                        // Network or HTTP errors only dismiss the loader; no message is shown.
                        loader.cancel();


                    }
                });

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView returns the inflated layout whose fonts are
        // replaced.
        ViewGroup viewGroup = (ViewGroup) getView();
        ReplaceFont.replaceFonts(viewGroup);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_postpaid, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        operator = (Spinner) view.findViewById(R.id.oprator);
        rl = (RelativeLayout) view.findViewById(R.id.pstpaid_rl);
        submit = (Button) view.findViewById(R.id.submit);
        mobileInput = (EditText) view.findViewById(R.id.mobile_no);
        amountInput = (EditText) view.findViewById(R.id.amount_no);

        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

        db = new DB(getContext());
        dev_id = Utils.getDeviceID(getContext());
        // getActivity is cast to Dashboard, so this fragment must be hosted by that activity.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Postpaid Recharge");
        dashboard.heading.setTextSize(16);

        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // Each value falls back to null when its key was never stored.
        userId = prefs.getString("userId", null);
        token = prefs.getString("tokenNumber", null);
        auth_key = prefs.getString("authoKey", null);

        // Must run after db and the operator spinner are assigned, because it reads the table and
        // sets the spinner adapter.
        getOperator();

        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared operator_list, in the same order the adapter was
                // given.
                HashMap map = (HashMap) operator_list.get(position);
                operatorId = (String) map.get("operatorId");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mobileNumber = mobileInput.getText().toString();
                amount = amountInput.getText().toString();

                Utils.hideSoftKeyboard(getActivity());

                // The checks run in order and stop at the first failure: an empty number, fewer
                // than 10 characters, then an empty amount. Only a lower bound is checked, so
                // "98765" is rejected while a 12-character entry passes; the amount is checked
                // only for emptiness.
                if (mobileNumber.length() == 0) {
                    ShowSnackbar("Please enter your mobile number.");
                    return;
                }else if(mobileNumber.length()<10){
                    ShowSnackbar("Mobile no. should be of 10 digits.");
                    return;
                }else if (amount.length() == 0) {
                    ShowSnackbar("Please enter some amount.");
                    return;
                }

                // The loader is shown here before submit(); the request callbacks are what dismiss
                // it.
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
