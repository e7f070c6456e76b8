/*
 * Lets a retailer file a complaint against one recharge. onCreateView reads recharge_id from the
 * arguments and the login values from "Mypreference", then wires the submit button. A tap checks
 * that text was entered and that the network is up, shows the loader and calls comlain. comlain
 * posts the data wrapped under "Multi". On "Success" the handler stores the returned balances,
 * updates the Dashboard balance labels, shows the server message and opens the recharge history.
 * On "Fail" it only shows the message. The loader is cancelled in both the response and the error
 * callbacks.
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

public class complain_retailer extends Fragment {
    private View view;
    /**
     * Filled from the input field on each submit tap, before comlain runs, so the request always
     * carries the latest text.
     */
    String complain;
    CustomLoader loader;SharedPreferences preferences;private String token;
    private String userId;
    /**
     * Stays null when the fragment is created without arguments.
     */
    private String recharge_id;
    private String auth_key;
    Dashboard dashboard;
    private RelativeLayout rl;
EditText complainInput;private Button submit;
    /**
     * Anchors the snackbar on this fragment's own rl layout. It hides the default text and inserts
     * the custom view at index 0 so the message shows centred in white.
     */
    final void ShowSnackbar(String message){
        Snackbar snackbar = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView txt = (TextView) layout.findViewById(R.id.snackbar_text);
        txt.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_activity, null);
        ImageView iv= (ImageView) snackView.findViewById(R.id.iv);
        TextView tv= (TextView) snackView.findViewById(R.id.tv);
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        layout.setPadding(10,0,0,0);
        layout.addView(snackView, 0);
        snackbar.show();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }final void comlain(){
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("rechargeId", recharge_id);
            jsonObject.put("complain", complain);
            jsonObject.put("tokenNumber", token);
            // The server expects every field nested inside a single "Multi" object, and the reply
            // is read from the same key.
            jsonObject1.put("Multi", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the concatenation base_url + version + "/" + sub_url_ver + "/" +
        // login_resp_final, all taken from string resources.
        AndroidNetworking.post(getString(R.string.base_url)+getString(R.string.version)+"/"+getString(R.string.sub_url_ver)+"/"+getString(R.string.login_resp_final))
                .addJSONObjectBody(jsonObject1)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closing the loader first means it also goes away when parsing fails or
                        // the reply has an unexpected shape.
                        loader.cancel();
                        try {
                            // A reply without "Multi", or with a response other than "Success" or
                            // "Fail", ends here without any message to the user.
                            if (response.has("Multi")) {
                                String jsonString = response.toString();
                                JSONObject jsonObj =new JSONObject(jsonString);
                                JSONObject jsonObject =jsonObj.getJSONObject("Multi");
                                String serverMsg = "";
                                serverMsg = jsonObject.getString("response");
                                if (serverMsg.equals("Success")) {
                                    String message=jsonObject.getString("Message");
                                    // commit() writes the balances synchronously, as the strings
                                    // received, so later screens reading these keys see the new
                                    // values.
                                    preferences.edit().putString("currentBalance", jsonObject.getString("currentBalance").toString())
                                            .putString("utilityBalance", jsonObject.getString("utilityBalance").toString())
                                            .commit();
                                    // Formats the balance to two decimals; for example "125.5"
                                    // becomes "125.50".
                                    dashboard.balance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(jsonObject.getString("utilityBalance").toString())));
                                    // Any exception from the snackbar is dropped, so the
                                    // navigation below still runs.
                                    try{
                                        ShowSnackbar(message);
                                    }catch(Exception e){

                                    }
                                    ((Dashboard) getContext()).load_fragment(new frag_recharge_history_retailer());
                                    return;
                                } else if (serverMsg.equals("Fail")) {
                                    String message=jsonObject.getString("Message");
                                    try{
                                        ShowSnackbar(message);
                                    }catch(Exception e){

                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                    }
                });

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.frag_complain_retailer,container,false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        complainInput=(EditText)view.findViewById(R.id.message);
        submit=(Button)view.findViewById(R.id.submit);
        loader=new CustomLoader(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        rl=(RelativeLayout)view.findViewById(R.id.rl);
        // The host activity must be a Dashboard; its heading and balance views are used here and
        // in the response handler.
        dashboard=(Dashboard)getActivity();
        dashboard.heading.setText("Complain");
        dashboard.heading.setTextSize(16);
        // Without braces, the condition covers only the next assignment.
        if(getArguments()!=null)
        recharge_id=getArguments().getString("recharge_id");
        preferences = getContext().getSharedPreferences("Mypreference",
                Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key= preferences.getString("authoKey",null);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; the text is sent untrimmed, so text made only
                // of spaces passes this check.
                complain=complainInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());
                if(complain.length()==0){
                    ShowSnackbar("Please enter complain.");
                    return;
                }
                // The loader is shown only when a request is actually sent, so its callbacks are
                // always there to cancel it.
                Boolean checknetwork = Utils.isNetworkConnectedAvail(getContext());
                if (checknetwork) {
                    loader.show();
                    comlain();
                } else {
                    ShowSnackbar("No Internet Connection");
                }

            }
        });
        return view;
    }
}
