/*
 * Registers a new remitter from a form of mobile, name, surname and pincode. A submit click
 * validates each field in turn, checks connectivity, shows the loader and calls submit(), which
 * posts the values with user id and token under "Multi" and sends the auth key as a header. On
 * "Success" the returned remitter id is saved under "remId", the server's Message is shown and
 * otp_remitter is loaded. On "Fail" only the Message is shown and the form stays open.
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

import org.json.JSONException;
import org.json.JSONObject;

public class remitter_registration extends Fragment {
    private LinearLayout rl;
    CustomLoader loader;
    private String token,userId,remitterId,auth_key;
    SharedPreferences preferences;
    EditText mobileInput,nameInput,surnameInput,pincodeInput;
    /**
     * Separate from remitter_number.getmobile; the click handler fills it from this form's number
     * field each time.
     */
    public static String getmobile;
    private Button submit;
    /**
     * Filled by the click handler right before submit() runs, which reads them into the request
     * body.
     */
    String name,surname,pincode;
    private Dashboard dashboard;
    private View view;

    /**
     * Same construction as in remitter_number: the default snackbar text is hidden and
     * custom_snackbar is inserted at index 0; it needs rl, so it only works after onCreateView.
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
// add the custom snack bar layout to snackbar layout
        layout.setPadding(10,0,0,0);
        layout.addView(snackView, 0);
        snack.show();
    }
    /**
     * Expects the form fields to have been read into getmobile, name, surname and pincode and the
     * loader to be showing, since both callbacks cancel it.
     */
    final void submit() {
        JSONObject jsonObject=new JSONObject();
        JSONObject multi=new JSONObject();
        try {
            multi.put("userId",userId);
            multi.put("remitterMobile",getmobile);
            multi.put("remitterName",name);
            multi.put("remitterSurname",surname);
            multi.put("pincode",pincode);
            multi.put("tokenNumber",token);
            jsonObject.put("Multi",multi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking
                .post(getString(R.string.api)+getString(R.string.paytm)+"/"+getString(R.string.folder_name)+"/"+getString(R.string.remitterregistration))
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
                        try {

                            JSONObject json = new JSONObject(response.toString());
                            JSONObject multiobject = json.getJSONObject("Multi");
                            String responseval = multiobject.getString("response");
                            // Read before branching, so a response without "Message" throws
                            // JSONException even on success, and neither branch runs.
                            String Message=multiobject.getString("Message");
                            if (responseval.equals("Success")) {
                                JSONObject messageobject = multiobject.getJSONObject("data");
                                JSONObject remitterobject = messageobject.getJSONObject("remitter");
                                String remitterId=remitterobject.getString("id");
                                // Synchronous commit, so "remId" is in preferences before
                                // otp_remitter is created.
                                preferences.edit().putString("remId",remitterId).commit();
                                // Any exception while showing the message is caught, so the OTP
                                // screen still loads.
                                try{
                                    ShowSnackbar(Message);
                                }
                                catch (Exception e){

                                }

                                // Loads otp_remitter through the hosting Dashboard.
                                otp_remitter addMember = new otp_remitter();
                                ((Dashboard) getActivity()).load_fragment(addMember);

                            }
                            else if(responseval.equals("Fail")){

                                // On "Fail" the form stays open with its entries kept, and the
                                // server text is shown.
                                try{
                                    ShowSnackbar(Message);
                                }
                                catch (Exception e){

                                }
                            }

                        } catch (JSONException e) {

                        }


                    }

                    // Failures only dismiss the loader; the form stays unchanged with no message.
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
        view = inflater.inflate(R.layout.fragment_money_tranfer_remitter_add, container, false);
        mobileInput=view.findViewById(R.id.number);
        nameInput=view.findViewById(R.id.name);
        surnameInput=view.findViewById(R.id.surname);
        pincodeInput=view.findViewById(R.id.pincode);

        submit=view.findViewById(R.id.submit);
        rl = view.findViewById(R.id.remitterMobile);

        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        dashboard=(Dashboard)getActivity();
        dashboard.heading.setText("Money Transfer");
        dashboard.heading.setTextSize(16);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // Same preference file as remitter_number; the id, token and auth key must already be
        // stored.
        preferences=getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key = preferences.getString("authoKey",null);
        preferences.getString("remId", null);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getmobile=mobileInput.getText().toString();
                name=nameInput.getText().toString();
                pincode=pincodeInput.getText().toString();
                surname=surnameInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());

               // Fields are checked in the order mobile, name, surname, pincode, and only the
               // first empty one is reported; with mobile filled but name and pincode empty, only
               // "Please enter name." appears.
               if(getmobile.length()==0){

                    ShowSnackbar("Please enter mobile number.");



                }
               else if(name.length()==0){

                   ShowSnackbar("Please enter name.");

               }
               else if(surname.length()==0){
                   ShowSnackbar("Please enter surname.");

               }
               else if(pincode.length()==0){

                   ShowSnackbar("Please enter pincode.");


               }
                else {

              // Checked before the loader is shown, so an offline tap never leaves a spinner up.
              Boolean networkstatus = Utils.isNetworkConnectedAvail(getContext());
              if (networkstatus){

                  loader.show();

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
