/*
 * Collects a complaint typed by the user, posts it as JSON to the server's add-complaint endpoint
 * and reports the outcome. onCreateView inflates the form, reads userId, token and auth key from
 * the "Mypreference" shared preferences and wires the submit button. A click checks for empty text
 * and connectivity, shows the loader and calls comlain. On a "Success" reply the fragment stores
 * the returned balances, updates the Dashboard balance views and loads complaint_list_other; on
 * "Fail" or a network error it shows a custom snackbar.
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

import app.misano.recharge.R;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.Utils.Utils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class complain_other extends Fragment {

    private View view;
    private EditText complaintInput;
    private Button submit;
    private RelativeLayout rl;
    Dashboard dashboard;
    SharedPreferences prefs;
    private String userId,token,auth_key;
    CustomLoader loader;
    String complainText;
    /**
     * Hides the snackbar's own text and inserts snackbar_layout at index 0 of the snackbar view,
     * so the message appears centred in white in that layout's message TextView. It is anchored on
     * rl, so it works only after onCreateView has set rl.
     */
    void ShowSnackbar(String msg) {

        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        final TextView snackbarTextView = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
        snackbarTextView.setVisibility(View.INVISIBLE);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View snackView = mInflater.inflate(R.layout.snackbar_layout, null);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.title);
        TextView messageTx = (TextView) snackView.findViewById(R.id.message);

        messageTx.setText(msg);
        messageTx.setGravity(Gravity.CENTER);
        messageTx.setTextColor(Color.WHITE);

        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);

        snackbar.show();
    }
    /**
     * Wraps userId, an empty rechargeId, complainText and tokenNumber in a "Multi" object and
     * posts it with the auth key in the "Authentication" header. complainText must already be set
     * by the click handler, and the caller shows the loader that both callbacks cancel.
     */
    void comlain(){

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userId",userId);
            jsonObject1.put("rechargeId","");
            jsonObject1.put("complain",complainText);
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi",jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is base_url + pathPrefix + "/" + others + "/" + addComplaint, all taken from
        // string resources.
        AndroidNetworking.post(getString(R.string.base_url)+getString(R.string.pathPrefix)+"/"+getString(R.string.others)+"/"+getString(R.string.addComplaint))
                .addJSONObjectBody(jsonObject) // posting json
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        JSONObject object = null;
                        try {
                            // A reply without "Multi" only closes the loader; a missing "response"
                            // or "Message" key throws JSONException, which is caught and dropped.
                            if (response.has("Multi")){
                                object = new JSONObject(response.toString());
                                JSONObject jsonObject = object.getJSONObject("Multi");
                                String status = jsonObject.getString("response");
                                if (status.equals("Success")){
                                    String msg = jsonObject.getString("Message");

                                    // The snackbar call is wrapped so that a failure there does
                                    // not stop the balance update and navigation below.
                                    try {
                                        ShowSnackbar(msg);
                                    }catch (Exception ex){

                                    }


                                    // If either balance key is absent, getString throws and both
                                    // the balance update and the switch to the list are skipped.
                                    String currentBalance = jsonObject.getString("currentBalance");
                                    String uBalanceString = jsonObject.getString("utilityBalance");

                                    prefs.edit().putString("currentBalance", currentBalance.toString()).putString("utilityBalance", uBalanceString.toString()).commit();
                                    // Balances are shown with two decimals, e.g. "125.5" is
                                    // displayed as "125.50".
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(currentBalance.toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(uBalanceString.toString())));

                                    // Returns when the fragment is no longer attached by the time
                                    // the reply arrives; the balances above are already saved and
                                    // shown.
                                    if (getContext() == null) return;
                                    ((Dashboard)getContext()).load_fragment(new complaint_list_other());
                                }else if (status.equals("Fail")){
                                    // On "Fail" only the server's message is shown and the form
                                    // stays open; any other status value does nothing.
                                    String msg = jsonObject.getString("Message");
                                    try {
                                        ShowSnackbar(msg);
                                    }catch (Exception ex){

                                    }


                                }
                            }

                        } catch (JSONException e) {
                        }


                    }
                    @Override
                    public void onError(ANError error) {
                        // A network failure closes the loader and shows the error.
                        loader.cancel();
                        try {
                            ShowSnackbar(error.toString());
                        }catch (Exception ex){
                        }
                    }
                });
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.complain_other_layout,container,false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        complaintInput = (EditText) view.findViewById(R.id.etCompliantInput);
        submit = (Button) view.findViewById(R.id.qrButton);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        rl = (RelativeLayout) view.findViewById(R.id.cl);

        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Complain");
        dashboard.heading.setTextSize(16);

        // A key missing from preferences gives null, and putting a null value into an org.json
        // JSONObject removes that key, so it is left out of the request body.
        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = prefs.getString("userId",null);
        token = prefs.getString("tokenNumber",null);
        auth_key = prefs.getString("authoKey", null);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time into the field that comlain sends; a
                // whitespace-only entry such as "  " has length 2 and passes the empty check.
                complainText = complaintInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());
                if(complainText.length()==0){
                    ShowSnackbar("Please enter complain.");
                    return;
                }


                // Connectivity is checked before the loader is shown, so the loader only appears
                // when a request is actually sent.
                Boolean status = Utils.isNetworkConnectedAvail(getContext());
                if (status){
                    loader.show();
                    comlain();

                }else ShowSnackbar("No Internet Connection");



            }
        });
        return view;



    }

    /**
     * Runs after onCreateView has returned, so getView() is the inflated form whose fonts are
     * replaced.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup)this.getView());

    }
}
