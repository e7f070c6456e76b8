package app.misano.recharge.fragment.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class addmoney extends Fragment {
    /**
     * Static text of the last submitted amount, set on each submit click.
     */
    public static String get_amount;
    /**
     * Request code passed to startActivityForResult with the chooser.
     */
    public static int UPI_PAYMENT_REQUEST_CODE = 1;
    private View view;
    private String token,userId,auth_key;
    CustomLoader loader;
    private RelativeLayout rl,rl1,rl2,rl3;
    public static ArrayList operator_list = new ArrayList();
    private Button submit;
    EditText amountEdit;
    private Dashboard dashboard;
    private List package_Name;
    SharedPreferences preferences;
    public addmoney() {
        new ArrayList();
    }
    /**
     * Anchored on the Dashboard's cl view rather than this fragment's layout, so dashboard must
     * already be set by onCreateView. The custom view is added at index 0 of the snackbar layout.
     */
    final void ShowSnackbar(String message) {

        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout)snackbar.getView();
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
     * Posts {"Multi": {userId, amount, tokenNumber}} with the auth key in the Authentication
     * header. The loader shown by the click stays up until a response branch or onError hides it.
     */
    final void getToken(String amount){
        JSONObject jsonObject, main_object;
        main_object = new JSONObject();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("amount", amount);
            jsonObject.put("tokenNumber", token);
            main_object.put("Multi", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.login_api)+getString(R.string.consumer_details)+"/"+getString(R.string.post_service_api)+"/"+getString(R.string.getopayOrderID_url))
                .addJSONObjectBody(main_object)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("Multi")) {
                                String jsonStr = response.toString();
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                JSONObject multiObj = jsonObj.getJSONObject("Multi");
                                String resp = multiObj.getString("response");
                                if(resp.contentEquals("Success")){
                                    List<Intent> targetedShareIntents = new ArrayList<Intent>();
                                    String orderId = multiObj.getString("OrderId");
                                    // The order id is stored before any app is launched, so it is
                                    // kept even if the fragment detaches below.
                                    preferences.edit().putString("oid",orderId).commit();
                                    loader.cancel();
                                    // The payee handle and name are fixed strings, the currency is
                                    // INR, and the server's order id becomes the tr parameter.
                                    String UPI = getUPIString("example.payee@ybl", "Example Merchant", amount, "INR", orderId);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(UPI));
                                    // A detached fragment has no context to query apps with, so it
                                    // stops after the order id is saved.
                                    if (getContext() == null) return;
                                    PackageManager pm = getContext().getPackageManager();
                                    // Lists every activity that can handle a VIEW intent for this
                                    // URI under MATCH_DEFAULT_ONLY.
                                    for (ResolveInfo resInfo : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                                        CharSequence label = resInfo.activityInfo.loadLabel(pm);
                                        String finalLabel = String.valueOf(label);
                                        // Apps whose label contains either of these two names are
                                        // skipped by substring match.
                                        if(finalLabel.contains("Amazon Pay UPI") || finalLabel.contains("Paytm"))
                                            continue;
                                        Intent targeted = new Intent();
                                        // Setting both the component and the package makes each
                                        // intent open exactly that app's activity.
                                        targeted.setComponent(new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name));
                                        targeted.setAction(Intent.ACTION_VIEW);
                                        targeted.setData(Uri.parse(UPI));

                                        targeted.setPackage(resInfo.activityInfo.applicationInfo.packageName);
                                        targetedShareIntents.add(targeted);
                                    }
                                    // The first intent is the chooser's main target and the rest
                                    // go in as EXTRA_INITIAL_INTENTS. With no app left after
                                    // filtering, the user is told so instead.
                                    if (targetedShareIntents.isEmpty()) {
                                        ShowSnackbar("No UPI app found.");
                                        return;
                                    }
                                    // remove(0) takes the first intent out before toArray runs, so
                                    // the main target is not listed twice. With three apps, one is
                                    // the target and two are extras; with one app, the extras
                                    // array is empty.
                                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),"Choose app to share");
                                    chooserIntent.putExtra(
                                            Intent.EXTRA_INITIAL_INTENTS,
                                            targetedShareIntents.toArray(new Parcelable[]{})
                                    );

                                    // Called on the fragment, so the result is delivered to this
                                    // fragment's onActivityResult with this request code.
                                    startActivityForResult(chooserIntent, UPI_PAYMENT_REQUEST_CODE);

                                }
                                else if(resp.contentEquals("Fail")){
                                    loader.cancel();
                                    // On "Fail", the server's Message is shown, as long as the
                                    // fragment is still attached.
                                    String message = multiObj.getString("Message");
                                    if (getContext() == null) return;
                                    ShowSnackbar(message);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed, and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A network error only hides the loader and shows no message.
                        loader.cancel();
                    }
                });
    }
    /**
     * Joins the parameters in the order pa, pn, tr, am, cu. For example, pn "Example Merchant"
     * with am "500" gives "...&pn=Example+Merchant&tr=<order id>&am=500&cu=INR".
     */
    final String getUPIString( String pa, String pn, String am, String cu, String tr) {
        String UPI_schema;
        UPI_schema = "upi://pay?pa=" + pa + "&pn=" + pn + "&tr=" + tr + "&am=" + am + "&cu=" + cu;
        // Only spaces are changed, and across the whole URI. Other characters are kept as they
        // are.
        UPI_schema = UPI_schema.replace(" ","+");
        return UPI_schema;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists, so getView returns the inflated layout.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_addmoney, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        view.findViewById(R.id.rl);
        rl1 = view.findViewById(R.id.rl1);
        rl2 = view.findViewById(R.id.rl2);
        rl3 = view.findViewById(R.id.rl3);
        submit = view.findViewById(R.id.submit);
        amountEdit = view.findViewById(R.id.amount);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dashboard=(Dashboard) getActivity();
        dashboard.heading.setText("Add Money");
        dashboard.heading.setTextSize(16);
        preferences = getContext().getSharedPreferences("Mypreference",Context.MODE_PRIVATE);
        userId = preferences.getString("userId",null);
        token = preferences.getString("tokenNumber",null);
        auth_key = preferences.getString("authoKey",null);
        // Each preset tile writes a fixed amount and moves the cursor to its end. Tapping rl1, for
        // example, gives "500" with the cursor at 3.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountEdit.setText("500");
                amountEdit.setSelection(amountEdit.getText().length());
            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountEdit.setText("1000");
                amountEdit.setSelection(amountEdit.getText().length());
            }
        });
        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountEdit.setText("1500");
                amountEdit.setSelection(amountEdit.getText().length());
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                // Stored in the static field, then passed to getToken below.
                get_amount = amountEdit.getText().toString();
                if (get_amount.length() == 0)
                    ShowSnackbar("Please enter some amount.");
                else if(Double.valueOf(get_amount) < 500)
                    ShowSnackbar("Amount must not be less than ₹ 500.");
                else {
                    if(Utils.isNetworkConnectedAvail(getContext())){
                        loader.show();
                        // The loader was shown just above, and getToken's response branches or
                        // onError hide it.
                        getToken(get_amount);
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
