/*
 * Asks for a remitter's mobile number and fetches the beneficiaries registered to it. A submit
 * click checks that the field is non-empty and the network is up, shows the loader, then
 * getbeneficiarylist posts the user id, mobile and token, wrapped under "Multi", with the stored
 * auth key as a header. On "Success" it saves the remitter id under "remId", copies each
 * beneficiary into the static Beneficiary_list and loads the beneficiary_list fragment. On "Fail"
 * it loads remitter_registration instead. When the stored outlet id is "0", creating the view
 * first redirects to otp_outletid.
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
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class remitter_number extends Fragment {
    private LinearLayout rl;

    CustomLoader loader;
    private String token,userId,remitterId,auth_key,outletId;
    SharedPreferences preferences;
    EditText mobileInput;
    /**
     * Static, so it outlives this fragment instance and is visible to any class in the app; the
     * click handler assigns it before getbeneficiarylist reads it into the request body.
     */
    public static String getmobile;
    private Button submit;
    private Dashboard dashboard;
    private View view;
    /**
     * Raw list of HashMap entries, one per beneficiary, keyed id, name, mobile, account, bank,
     * status, last_success_date, last_success_name, last_success_imps, ifsc and imps; static, so
     * the data survives after this fragment is replaced.
     */
    public static ArrayList Beneficiary_list =new ArrayList<>();


    /**
     * Builds a long snackbar anchored on rl and hides its built-in text. It then inserts the
     * custom_snackbar layout at index 0, so the message shows in a centred white label; it needs
     * rl and a context, so it only works after onCreateView.
     */
    final void ShowSnackbar(String msg) {

        final Snackbar snack = Snackbar.make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snack.getView();
        TextView textView = layout.findViewById(android.support.design.R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

// Inflate our custom view
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.custom_snackbar, null);
// Configure the view
        snackView.findViewById(R.id.imgslide);
        TextView textLabel = snackView.findViewById(R.id.textLabel);
        textLabel.setText(msg);
        textLabel.setGravity(Gravity.CENTER);
        textLabel.setTextColor(Color.WHITE);
        layout.setPadding(10,0,0,0);
// add the custom snack bar layout to snackbar layout
        layout.addView(snackView, 0);
        snack.show();
    }
    /**
     * Expects userId, token and auth_key to be loaded from preferences and getmobile to be set;
     * the loader should already be showing, because both callbacks cancel it.
     */
    public void getbeneficiarylist() {
        JSONObject jsonObject=new JSONObject();
        JSONObject multi=new JSONObject();
        try {
            multi.put("userId",userId);
            multi.put("remitterMobile",getmobile);
            multi.put("tokenNumber",token);
            jsonObject.put("Multi",multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking
                .post(getString(R.string.api)+getString(R.string.paytm)+"/"+getString(R.string.folder_name)+"/"+getString(R.string.getbeneficiarylist))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // do anything with response

                        loader.cancel();

                        // Cleared at the start of every response, whatever its result, so entries
                        // from an earlier remitter never mix with new ones.
                        if(Beneficiary_list!=null){
                            Beneficiary_list.clear();


                    }
                        try {

                            // Reads every field with get* calls, so a missing key throws a
                            // JSONException, caught below, and no fragment is loaded.
                            JSONObject json = new JSONObject(response.toString());
                            JSONObject multiobject = json.getJSONObject("Multi");
                            String responseval = multiobject.getString("response");

                            // Only the exact strings "Success" and "Fail" lead to a new screen;
                            // any other value leaves this form as it is.
                            if (responseval.equals("Success")) {
                                JSONObject messageobject = multiobject.getJSONObject("data");
                                JSONObject remitterobject = messageobject.getJSONObject("remitter");
                                String remitterId=remitterobject.getString("id");
                                // commit() writes synchronously, so "remId" is stored before the
                                // next fragment is loaded.
                                preferences.edit().putString("remId",remitterId).commit();


                                JSONArray jsonArray = messageobject.getJSONArray("beneficiary");

                                // Keeps the array order; a response with two beneficiaries yields
                                // a list of size 2, index 0 being the first array element.
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    HashMap map = new HashMap<>();
                                    map.put("id", jsonObject1.getString("id"));
                                    map.put("name", jsonObject1.getString("name"));
                                    map.put("mobile", jsonObject1.getString("mobile"));
                                    map.put("account", jsonObject1.getString("account"));
                                    map.put("bank", jsonObject1.getString("bank"));
                                    map.put("status", jsonObject1.getString("status"));
                                    map.put("last_success_date", jsonObject1.getString("last_success_date"));
                                    map.put("last_success_name", jsonObject1.getString("last_success_name"));
                                    map.put("last_success_imps", jsonObject1.getString("last_success_imps"));
                                    map.put("ifsc", jsonObject1.getString("ifsc"));
                                    map.put("imps", jsonObject1.getString("imps"));
                                    Beneficiary_list.add(map);
                                }

                                // The fragment may have been detached while the request was in
                                // flight; the cast assumes the host is Dashboard.
                                if (getContext() == null) return;
                                beneficiary_list addMember = new beneficiary_list();
                                ((Dashboard) getContext()).load_fragment(addMember);


                            }
                            else if(responseval.equals("Fail")){

                                if (getContext() == null) return;
                                remitter_registration addMember = new remitter_registration();
                                ((Dashboard) getContext()).load_fragment(addMember);
                            }

                        } catch (JSONException e) {

                        }


                    }

                    // Network or HTTP failures only dismiss the loader; no message is shown and
                    // the list keeps its previous contents.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        loader.cancel();




                    }


                });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) getView());



    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_money_transfer_remitter_no, container, false);
        mobileInput=view.findViewById(R.id.mobileno);
        submit=view.findViewById(R.id.submit);
        rl = view.findViewById(R.id.remitterMobile);

        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        dashboard=(Dashboard)getActivity();
        dashboard.heading.setText("Money Transfer");
        dashboard.heading.setTextSize(16);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // Shared preference file; userId, tokenNumber, authoKey and outletId must have been stored
        // before this screen opens.
        preferences=getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey",null);
        preferences.getString("remId", null);
        outletId=preferences.getString("outletId",null);
        // Throws if outletId was never stored. An outlet id of "0" swaps in otp_outletid with
        // "_from" set to "moneyTRansfer", but this method still goes on to wire the button and
        // return the view.
        if(outletId.contentEquals("0")){
            Bundle bundle = new Bundle();
            bundle.putString("_from", "moneyTRansfer");
            Fragment fragment = new otp_outletid();
            fragment.setArguments(bundle);
            ((Dashboard)getActivity()).load_fragment(fragment);

        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getmobile=mobileInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());

                // Only emptiness is checked; any other text, for example "12", is sent to the
                // server unchanged.
                if(getmobile.length()==0){

                    ShowSnackbar("Please enter mobile number.");



                }

                else {
              // Connectivity is checked before the loader is shown, so an offline tap never leaves
              // a spinner waiting for a callback.
              Boolean networkstatus = Utils.isNetworkConnectedAvail(getContext());
              if (networkstatus){

                  loader.show();

                  getbeneficiarylist();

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
