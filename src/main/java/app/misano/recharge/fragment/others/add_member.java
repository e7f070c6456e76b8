/*
 * Registers a new member. The form in onCreateView is checked field by field; once every check
 * passes and a network is available, the loader dialog is shown and register posts the data as
 * JSON to a server endpoint built from string resources. On a "Success" reply the callback closes
 * the loader, saves the returned balances to shared preferences and shows them in the Dashboard
 * activity. It then opens a fresh Dashboard_frag_other and clears the back stack. ShowSnackbar
 * reports each validation message, server message and network error.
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

public class add_member extends Fragment {
private View view;
private RelativeLayout rl;
private Button submit;
/**
 * Created in onCreateView, shown just before register and cancelled in both request callbacks, so
 * each submit opens and closes it once.
 */
CustomLoader loader;
SharedPreferences preferences;
private String userId,token,auth_key;
/**
 * Filled from the inputs on each submit click, then read by register when it builds the request
 * body.
 */
String companyName,mobileNumber,address,pincode;
EditText mobileInput,nameInput,addressInput,pinInput;
Dashboard dashboard;

    /**
     * Anchored to rl, so it works only after onCreateView has set that layout. The snackbar's own
     * text view is hidden and the inflated add_showcase layout is inserted at index 0, so the
     * message appears as centred white text inside that layout.
     */
    final void ShowSnackbar(String s){

        final Snackbar sn=Snackbar.make(rl,"",Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout=(Snackbar.SnackbarLayout)sn.getView();
        TextView snackbarText=(TextView)snackbarLayout.findViewById(android.support.design.R.id.snackbar_text);
        snackbarText.setVisibility(View.INVISIBLE);
        View showcase=LayoutInflater.from(getContext()).inflate(R.layout.add_showcase,null);
        showcase.findViewById(R.id.image_show);

        TextView showtext=(TextView)showcase.findViewById(R.id.text_show);
        showtext.setText(s);
        showtext.setGravity(Gravity.CENTER);
        showtext.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10,0,0,0);
        snackbarLayout.addView(showcase,0);
        sn.show();
    }

    final void register(){

        // The fields are nested under a "Multi" key, and the reply is read from the same key. With
        // the org.json API, put with a null value removes the key, so a userId or token that was
        // never saved is left out of the body rather than sent as null.
        JSONObject mainorder=new JSONObject();
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("userId",userId);
            jsonObject.put("companyName",companyName);
            jsonObject.put("mobileNumber",mobileNumber);
            jsonObject.put("address",address);
            jsonObject.put("pincode",pincode );
            jsonObject.put("tokenNumber", token);
            mainorder.put("Multi",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint joins the url, subscription, MVCF and addNewMember string resources, with
        // slashes before the last two; auth_key goes in an "Authentication" header.
        AndroidNetworking.post(getString(R.string.url) + getString(R.string.subscription) + "/" + getString(R.string.MVCF) + "/" +
                getString(R.string.addNewMember) )
                .addJSONObjectBody(mainorder) // posting json
                .addHeaders("Authentication",auth_key)

                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Closing the loader first means it disappears whatever the reply holds.
                        // This includes a reply without "Multi" or one that fails to parse, where
                        // nothing else is shown and the JSONException is swallowed.
                        loader.cancel();
                        try {
                            if(response.has("Multi")){

                            JSONObject r=new JSONObject(response.toString());
                            JSONObject r1=r.getJSONObject("Multi");
                            String res=r1.getString("response");
                            String msg=r1.getString("Message");

                            // Only "Success" and "Fail" are acted on; any other response value
                            // just leaves the loader closed.
                            if(res.equals("Success")){
                                // commit() writes both balances synchronously, so later readers of
                                // "currentBalance" and "utilityBalance" see the new values.
                                preferences.edit().putString("currentBalance",r1.getString("currentBalance").toString())
                                        .putString("utilityBalance",r1.getString("utilityBalance").toString()).commit();
                                // The server's string is parsed as a float and shown with two
                                // decimals, so "123.456" becomes "123.46"; a non-numeric value
                                // throws NumberFormatException.
                                dashboard.balance.setText(String.format("%.2f", Float.parseFloat(r1.getString("currentBalance").toString())));
                                dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(r1.getString("utilityBalance").toString())));
                                // The reply can arrive after the fragment has been detached, when
                                // getContext() returns null. The balances are already saved by
                                // then, but navigation and the snackbar are skipped.
                                if (getContext() == null) return;
                                ((Dashboard)getContext()).load_fragment(new Dashboard_frag_other());
                                ((Dashboard)getContext()).clearBackstack();

                                try {
                                    // Kept in a try so a failure while building the snackbar does
                                    // not escape the network callback.
                                    ShowSnackbar(msg);

                                }catch (Exception e){

                                }


                            }else if(res.equals("Fail")){
                                try {
                                    ShowSnackbar(msg);

                                }catch (Exception e){

                                }
                            }
                                }
                        } catch (JSONException e) {

                        }




                    }

                    @Override
                    public void onError(ANError error) {
                        // A network error closes the loader and shows the error.
                        loader.cancel();
                        try {
                            ShowSnackbar(error.toString());
                        }catch (Exception e){
                        }
                    }
                });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup root = (ViewGroup)getView();

        ReplaceFont.replaceFonts(root);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.frag_add_member,container,false);

        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF","fonts/open-sans.regular.ttf");
        nameInput=(EditText)view.findViewById(R.id.Input_name);
        mobileInput=(EditText)view.findViewById(R.id.Input_mobile);
        addressInput=(EditText)view.findViewById(R.id.Input_address);
        pinInput=(EditText)view.findViewById(R.id.Input_pin);
        submit=(Button)view.findViewById(R.id.add_msubmit);
        loader=new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        rl=(RelativeLayout)view.findViewById(R.id.addlayout);
        preferences=getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        // Read once per view creation; register sends userId and token in the body and auth_key as
        // the header.
        userId=preferences.getString("userId",null);
        token=preferences.getString("tokenNumber",null);
        auth_key=preferences.getString("authoKey",null);
         dashboard=(Dashboard)getActivity();
        dashboard.heading.setText("Member Registration");
        dashboard.heading.setTextSize(16);




        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mobileNumber=mobileInput.getText().toString();
                companyName=nameInput.getText().toString();
                address=addressInput.getText().toString();
                pincode=pinInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());


                // The checks run in order and only the first failing one is reported. The mobile
                // check looks only at length: "12345" gets the 10-digit message, while 11
                // characters or letters pass. Likewise a pin of "12345" fails the 6-character
                // check, while longer pins pass.
                if(companyName.length()==0){
                    ShowSnackbar("Please enter name.");
                }
                else if(mobileNumber.length()==0){
                    ShowSnackbar("Please enter mobile number.");

                }else if(mobileNumber.length()<10){
                    ShowSnackbar("Mobile no. should be of 10 digits.");

                }else if(address.length()==0){
                    ShowSnackbar("Please enter address.");


                }else if (pincode.length()==0){
                    ShowSnackbar("Please enter pin number.");


                }else if (pincode.length()<6){
                    ShowSnackbar("The Pin number must be at least 6 characters in length.");

                }
               else if (Utils.isNetworkConnectedAvail(getContext())) {

                    // Shown before register so that the cancel in either callback closes it;
                    // without a connection nothing is sent and only the message appears.
                    loader.show();
                    register();

                }else {
                    ShowSnackbar("No Internet Connection");
                }
            }
        });

        return view;
    }
}
