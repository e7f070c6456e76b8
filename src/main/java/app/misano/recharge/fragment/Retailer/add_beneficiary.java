/*
 * Collects a new beneficiary's name, mobile, account number and IFSC, validates them when submit
 * is clicked, and posts them with the stored user id, remitter id and token to the add-beneficiary
 * endpoint. A "Success" reply calls getbeneficiarylist right away. That method requests the
 * remitter's beneficiaries, rewrites the shared remitter_number.Beneficiary_list and switches the
 * Dashboard to beneficiary_list, or to remitter_registration on "Fail". The click handler must
 * fill the four input fields before submit runs, because submit reads those fields and not the
 * views. The loader shown before submit is dismissed in each network callback.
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
import android.view.MotionEvent;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Casts getActivity() to Dashboard, so it must be hosted by a Dashboard or creation fails with a
 * ClassCastException.
 */
public class add_beneficiary extends Fragment {

    private View view;
    private Dashboard dashboard;
    private Button submit;
    private LinearLayout ll;
    private LinearLayout rl;
    CustomLoader loader;
    SharedPreferences prefs;

    EditText nameEdit;
    EditText mobileEdit;
    EditText accountEdit;
    EditText ifscEdit;
    /**
     * Snapshots of the inputs taken on each submit click; submit() builds its body from these, not
     * from the EditTexts.
     */
    String beneficiaryName;
    String mobileNumber;
    String accountNumber;
    String ifsc;

    /**
     * Read from SharedPreferences when the view is created and null when a key is absent;
     * org.json's put removes a key whose value is null, so the request body then simply lacks that
     * field.
     */
    private String userId;
    private String token;
    private String remitterId;
    private String auth_key;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_beneficiary, container, false);
        nameEdit = (EditText) view.findViewById(R.id.name);
        mobileEdit = (EditText) view.findViewById(R.id.mobile);
        accountEdit = (EditText) view.findViewById(R.id.account);
        ifscEdit = (EditText) view.findViewById(R.id.ifsc);
        submit = (Button) view.findViewById(R.id.submit);
        rl = (LinearLayout) view.findViewById(R.id.rl);
        ll = (LinearLayout) view.findViewById(R.id.ll);

        // Sets the app-wide SERIF typeface before views draw; onActivityCreated later applies
        // fonts across this fragment's view tree.
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Add Beneficiary");
        dashboard.heading.setTextSize(16);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

        prefs = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = prefs.getString("userId", null);
        token = prefs.getString("tokenNumber", null);
        auth_key = prefs.getString("authoKey", null);
        // remitterId is read only here; getbeneficiarylist later rewrites "remId" in the same
        // preferences, and only a newly created instance of this fragment picks that up.
        remitterId = prefs.getString("remId", null);

        // Touching the background layout hides the keyboard; returning true consumes the touch so
        // it is not passed on.
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utils.hideSoftKeyboard(getActivity());
                return true;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beneficiaryName = nameEdit.getText().toString();
                mobileNumber = mobileEdit.getText().toString();
                accountNumber = accountEdit.getText().toString();
                ifsc = ifscEdit.getText().toString();
                Utils.hideSoftKeyboard(getActivity());
                // Checks run in order and only the first failure is shown. For example, name
                // filled, mobile "98765" and an empty account reports the empty account, not the
                // short mobile, because the length check comes later.
                if (beneficiaryName.length() ==0){
                    ShowSnackbar("Please enter beneficiary name.");
                }else if (mobileNumber.length() ==0){
                    ShowSnackbar("Please enter mobile number.");
                }
                else if (accountNumber.length() ==0){
                    ShowSnackbar("Please enter account number.");
                }
                else if (mobileNumber.length() <10){
                    ShowSnackbar("Mobile no. should be of 10 digits.");
                }
                else if (accountNumber.length() ==0){
                    ShowSnackbar("Please enter some amount.");
                }else if (ifsc.length()==0){
                    ShowSnackbar("Please enter IFSC.");
                }else {
                    // The loader is shown before submit() starts the request, and both the
                    // response and the error callback of that request cancel it.
                    if (Utils.isNetworkConnectedAvail(getContext())) {
                        loader.show();
                        submit();
                    }else {
                        ShowSnackbar("No Internet Connection.");
                    }
                }
            }
        });
        return view;
    }
    final void ShowSnackbar(String message)
    {
        // Builds a snackbar on rl with empty text, hides the stock text view and inserts the
        // inflated mysnackbar layout at index 0, so only the centred white message shows.
        Snackbar snackbar = Snackbar
                .make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView snackbarText = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);
        snackbarText.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.mysnackbar, null);
        snackView.findViewById(R.id.main);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.text);
        textViewTop.setText(message);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        layout.setPadding(10, 0, 0, 0);
        layout.addView(snackView, 0);
        snackbar.show();

    }

    final void submit() {
        // Body shape is {"Multi": {userId, remitterId, beneficiaryName, mobileNumber, ifsc,
        // accountNumber, tokenNumber}}; a JSONException is only printed and the request is still
        // sent with whatever was put.
        JSONObject mainObj = new JSONObject();
        JSONObject job = new JSONObject();
        try {
            job.put("userId", userId);
            job.put("remitterId", remitterId);
            job.put("beneficiaryName", beneficiaryName);
            job.put("mobileNumber", mobileNumber);
            job.put("ifsc", ifsc);
            job.put("accountNumber", accountNumber);
            job.put("tokenNumber", token);
            mainObj.put("Multi", job);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // URL is BASE + Dmr + "/" + Version + "/" + add_bene from string resources; auth_key goes
        // in the Authentication header.
        AndroidNetworking.post(getString(R.string.BASE)+getString(R.string.Dmr)+"/"+getString(R.string.Version)+"/"+getString(R.string.add_bene))
                .addJSONObjectBody(mainObj)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        loader.cancel();
                        try {
                            // Reads Multi.response and Multi.Message; a missing key throws a
                            // JSONException that is swallowed, and a response other than "Success"
                            // or "Fail" also changes nothing beyond closing the loader.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject PmJson = jsonObject.getJSONObject("Multi");

                            String rsponse = PmJson.getString("response");
                            String message = PmJson.getString("Message");

                            if (rsponse.equals("Success")) {
                                // Exceptions from showing the message are ignored so the list
                                // refresh below still runs.
                                try{
                                    ShowSnackbar(message);
                                }catch (Exception e){}
                                // This refresh is what navigates away from the form after a
                                // successful add.
                                getbeneficiarylist();

                            } else if(rsponse.equals("Fail")){
                                try{
                                    ShowSnackbar(message);
                                }catch (Exception e){}
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        loader.cancel();
                    }
                });
    }
    final void getbeneficiarylist() {
        // Body is {"Multi": {userId, remitterMobile, tokenNumber}}, with the mobile taken from
        // remitter_number.getmobile rather than from this form.
        JSONObject mainObj = new JSONObject();
        JSONObject job = new JSONObject();
        try {
            job.put("userId", userId);
            job.put("remitterMobile", remitter_number.getmobile);
            job.put("tokenNumber", token);
            mainObj.put("Multi", job);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.BASE)+getString(R.string.Dmr)+"/"+getString(R.string.Version)+"/"+getString(R.string.get_bene))
                .addJSONObjectBody(mainObj)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        loader.cancel();
                        // The shared list is emptied before any parsing, so a "Fail" reply leaves
                        // it empty and a parse error midway through the array leaves only the
                        // entries read so far.
                        if(remitter_number.Beneficiary_list!=null){
                            remitter_number.Beneficiary_list.clear();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject PmJson = jsonObject.getJSONObject("Multi");

                            String res = PmJson.getString("response");

                            if (res.equals("Success")) {
                                JSONObject data = PmJson.getJSONObject("data");
                                JSONObject remmitter = data.getJSONObject("remitter");
                                String id = remmitter.getString("id");
                                // The reply's remitter id replaces "remId" using commit(), which
                                // writes synchronously before the next screen loads.
                                prefs.edit().putString("remId",id).commit();
                                JSONArray beneficiary = data.getJSONArray("beneficiary");
                                // Each array element becomes a map of eleven string fields keyed
                                // by their JSON names; getString throws if any is missing, which
                                // ends the loop and skips the navigation below.
                                for (int i = 0 ; i <beneficiary.length(); i++) {
                                    JSONObject jsonObject1 = beneficiary.getJSONObject(i);
                                    HashMap<String, String> bene_list = new HashMap<String, String>();
                                    bene_list.put("id", jsonObject1.getString("id"));
                                    bene_list.put("name", jsonObject1.getString("name"));
                                    bene_list.put("mobile", jsonObject1.getString("mobile"));
                                    bene_list.put("account", jsonObject1.getString("account"));
                                    bene_list.put("bank", jsonObject1.getString("bank"));
                                    bene_list.put("status", jsonObject1.getString("status"));
                                    bene_list.put("last_success_date", jsonObject1.getString("last_success_date"));
                                    bene_list.put("last_success_name", jsonObject1.getString("last_success_name"));
                                    bene_list.put("last_success_imps", jsonObject1.getString("last_success_imps"));
                                    bene_list.put("ifsc", jsonObject1.getString("ifsc"));
                                    bene_list.put("imps", jsonObject1.getString("imps"));
                                    remitter_number.Beneficiary_list.add(bene_list);
                                }

                                // beneficiary_list is loaded only after the list is filled,
                                // because its onCreateView reads that same list.
                                beneficiary_list beneficiary_lists = new beneficiary_list();
                                ((Dashboard) getContext()).load_fragment(beneficiary_lists);
                            }else if(res.equals("Fail")){
                                remitter_registration remitter_registrations = new remitter_registration();
                                ((Dashboard) getContext()).load_fragment(remitter_registrations);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        loader.cancel();
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
}
