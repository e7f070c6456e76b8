/*
 * Sends a balance reversal request for a mobile number, against either the main balance
 * ("default") or the utility balance ("utility"). onCreateView reads the user id, token, auth key
 * and commission type from the "Mypreference" shared preferences. It also wires the two mode
 * buttons that set revertType, and a text watcher that fetches number suggestions from the server.
 * The submit handler validates input, shows the loader and calls revert or utility_revert, each
 * posting a JSON body wrapped under "Multi". On a "Success" reply the new balances are saved to
 * preferences and shown on the Dashboard, then Dashboard_frag_other is loaded and the back stack
 * cleared.
 */
package app.misano.recharge.fragment.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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
import app.misano.recharge.adapters.common.suggestion_adapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled while the view is created and read later by the click listeners and the
 * asynchronous network callbacks, so they carry state between onCreateView and the three request
 * methods.
 */
public class revert_balance extends Fragment {

    private RelativeLayout rl;
    private Button submit;

    AutoCompleteTextView mobileInput;
    EditText amountInput, commissionInput;

    /**
     * Parallel raw lists: index i of each comes from the same result entry in autosuggest, and
     * setSuggestions hands both to the adapter together, so they must be filled and cleared in
     * step.
     */
    List mobileNumbers = new ArrayList();
    List companyNames = new ArrayList();
    private String userId,token,auth_key;
    /**
     * Only commission gets an initializer ("0"); mobileNumber, amount and revertType start null,
     * and revertType is set to "default" in onCreateView before any click can read it.
     */
    String mobileNumber,amount,revertType,commission = "0";
    /**
     * mob_no comes from the "mob_no" fragment argument; ctype is the stored "commissionType" value
     * that decides whether the commission fields are shown.
     */
    private String mob_no,ctype;
    /**
     * Read for credentials when the view is created and written with the returned balances after a
     * successful revert.
     */
    SharedPreferences preferences;
    Button defaultButton,utilityButton;
    Dashboard dashboard;
    CustomLoader loader;
    TextView commissionLabel;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.revert_amount,container,false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        mobileInput = (AutoCompleteTextView)view.findViewById(R.id.mobilenumber);
        amountInput = (EditText)view.findViewById(R.id.operation);
        submit = (Button)view.findViewById(R.id.submit);
        loader = new CustomLoader(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        rl = (RelativeLayout)view.findViewById(R.id.mainlayout);
        defaultButton = (Button)view.findViewById(R.id.btnDefault);
        utilityButton = (Button)view.findViewById(R.id.btnUtility);
        commissionInput = (EditText)view.findViewById(R.id.commission);
        commissionLabel = (TextView)view.findViewById(R.id.commissionText);
        // Values are read with a null default. userId and token go into every request body, and
        // auth_key is sent as the "Authentication" header.
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId",null);
        token = preferences.getString("tokenNumber",null);
        auth_key= preferences.getString("authoKey",null);
        ctype = preferences.getString("commissionType",null);
        // Default mode is highlighted on opening to match revertType being set to "default" just
        // below.
        defaultButton.setBackgroundResource(R.drawable.active_btn);
        defaultButton.setTextColor(getResources().getColor(R.color.white));
        revertType = "default";
        // The host activity is cast to Dashboard; its heading here, and its balance and ubalance
        // views in the revert callbacks, are updated directly.
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Revert Balance");
        dashboard.heading.setTextSize(16);
        // For ctype "1" the commission fields show; for any other value they stay hidden, so
        // submit never reads the box and commission keeps its "0" initial value.
        if(ctype.contentEquals("1"))
        {
            commissionInput.setVisibility(View.VISIBLE);
            commissionLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            commissionInput.setVisibility(View.GONE);
            commissionLabel.setVisibility(View.GONE);
        }
        // When a number is passed in, the field is prefilled and disabled so the revert can only
        // target that number.
        if(getArguments() != null)
        {
            mob_no = getArguments().getString("mob_no");
            mobileInput.setText(mob_no);
            mobileInput.setEnabled(false);
        }


        // The watcher is added after the prefill above, so setting mob_no does not trigger a
        // suggestion request.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int len = mobileInput.getText().length();
                String searchKey = mobileInput.getText().toString();
                // A request goes out on each change once the text has at least two characters. For
                // example, typing "98" sends searchKey "98", and a third digit sends another
                // request. Shorter text sends nothing and leaves the current adapter in place.
                if(len >= 2)
                {
                    autosuggest(searchKey);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultButton.setBackgroundResource(R.drawable.active_btn);
                defaultButton.setTextColor(getResources().getColor(R.color.white));
                utilityButton.setBackgroundResource(R.drawable.white_bg);
                utilityButton.setTextColor(getResources().getColor(R.color.color_primary));
                // submit reads revertType to choose between revert and utility_revert.
                revertType = "default";
                // As on opening, the commission fields show only for commission type "1".
                if(ctype.contentEquals("1"))
                {
                    commissionInput.setVisibility(View.VISIBLE);
                    commissionLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        utilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utilityButton.setBackgroundResource(R.drawable.active_btn);
                utilityButton.setTextColor(getResources().getColor(R.color.white));
                defaultButton.setBackgroundResource(R.drawable.white_bg);
                defaultButton.setTextColor(getResources().getColor(R.color.color_primary));
                revertType = "utility";
                // Utility reverts send no commission, so the fields are hidden whatever ctype is.
                commissionInput.setVisibility(View.GONE);
                commissionLabel.setVisibility(View.GONE);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = amountInput.getText().toString();
                mobileNumber = mobileInput.getText().toString();
                Utils.hideSoftKeyboard(getActivity());
                // Commission is read only while its field is visible; otherwise the earlier value
                // in commission is kept. An empty box becomes "0", so a blank commission is sent
                // as "0".
                if(commissionInput.getVisibility() == View.VISIBLE)
                    commission = commissionInput.getText().toString();
                if(commission.length() ==0 )
                    commission = "0";
                // Checks run in order, amount first, so with both fields empty only the amount
                // message appears. Apart from being non-empty, the strings are sent as typed.
                if(amount.length() == 0)
                    ShowSnackbar("Please enter some amount.");
                else if(mobileNumber.length() == 0)
                    ShowSnackbar("Please enter mobile number.");
                   else
                {
                    // The loader is shown before the request starts, and each response and error
                    // callback cancels it.
                    if(Utils.isNetworkConnectedAvail(getContext())) {
                        if(revertType.contentEquals("default"))
                        {
                            loader.show();
                            revert();
                        }
                        else if(revertType.contentEquals("utility"))
                        {
                            loader.show();
                            utility_revert();
                        }
                    }else
                    {
                        ShowSnackbar("No Internet Connection");
                    }
                }
            }
        });

        return view;
    }

    /**
     * Builds an empty long snackbar on the main layout and hides its built-in text view. It then
     * inserts the inflated snackbar_layout at index 0, showing the message centered in white. It
     * uses getContext(), which is why the callbacks wrap calls in try/catch or check the context
     * first.
     */
    void ShowSnackbar(String message)
    {
        Snackbar snackbar = Snackbar
                .make(rl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_layout, null);
        ImageView image = (ImageView) snackView.findViewById(R.id.imageView1);
        TextView textViewTop = (TextView) snackView.findViewById(R.id.text);
        textViewTop.setText(message);
        textViewTop.setGravity(Gravity.CENTER);
        textViewTop.setTextColor(Color.WHITE);
        snackbarView.setPadding(10,0,0,0);
        snackbarView.addView(snackView,0);
        snackbar.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies font replacement to the whole inflated view tree once the activity exists, in
        // addition to the default font set in onCreateView.
        ReplaceFont.replaceFonts((ViewGroup)getView());
    }

    /**
     * Posts {"Multi": {"userId", "searchKey", "tokenNumber"}} to a URL joined from the
     * server_address, api_v1, api_operations and auto_suggest string resources, with "/" between
     * the last three parts.
     */
    void autosuggest(String searchKey) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userId",userId);
            data.put("searchKey",searchKey);
            data.put("tokenNumber",token);
            json.put("Multi",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.server_address)+getString(R.string.api_v1)+"/"+getString(R.string.api_operations)+"/"+getString(R.string.auto_suggest))
                .addJSONObjectBody(json)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        try {
                            if(response.has("Multi"))
                            {
                                // Both lists are emptied before parsing, so the suggestions
                                // reflect only the latest reply. Because the fields are
                                // initialised at declaration, the clear branch is the one normally
                                // taken.
                                if(mobileNumbers == null && companyNames == null)
                                {
                                    mobileNumbers = new ArrayList();
                                    companyNames = new ArrayList();
                                }
                                else
                                {
                                    mobileNumbers.clear();
                                    companyNames.clear();
                                }
                                JSONObject json = new JSONObject(response.toString());
                                JSONObject server_res = json.getJSONObject("Multi");
                                String res = server_res.getString("response");
                                // Only a "response" of "Success" refills the lists. Each result
                                // entry must hold mobileNumber and companyName; a missing key
                                // throws JSONException, which the outer catch swallows, leaving
                                // the lists partly filled and no new adapter set.
                                if(res.equals("Success"))
                                {
                                    JSONArray result = server_res.getJSONArray("result");
                                    for(int i =0;i<result.length();i++)
                                    {
                                        JSONObject data = result.getJSONObject(i);
                                        mobileNumbers.add(data.getString("mobileNumber"));
                                        companyNames.add(data.getString("companyName"));
                                    }
                                    try
                                    {
                                        // Any exception from building or attaching the adapter is
                                        // swallowed, so a failed refresh leaves the old dropdown
                                        // in place.
                                        setSuggestions();
                                    }catch (Exception e)
                                    {
                                    }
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

    /**
     * Sends the default-mode reversal with userId, mobileNumber, amount, commission and
     * tokenNumber under "Multi", to the revert_balance endpoint.
     */
    void revert()
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userId",userId);
            data.put("mobileNumber",mobileNumber);
            data.put("amount",amount);
            data.put("commission",commission);
            data.put("tokenNumber",token);
            json.put("Multi",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.server_address)+getString(R.string.api_v1)+"/"+getString(R.string.api_operations)+"/"+getString(R.string.revert_balance))
                .addJSONObjectBody(json)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        try {
                            if(response.has("Multi"))
                            {
                                JSONObject json = new JSONObject(response.toString());
                                JSONObject server_res = json.getJSONObject("Multi");
                                String res = server_res.getString("response");
                                // "Message" is read before branching, so a reply without it throws
                                // JSONException and shows nothing; the loader has already been
                                // cancelled above.
                                String res_msg = server_res.getString("Message");
                                if(res.equals("Success"))
                                {
                                    // Both balances are stored as strings, then parsed as floats
                                    // and shown with two decimals, so "1234.5" displays as
                                    // "1234.50".
                                    preferences.edit().putString("currentBalance",server_res.getString("currentBalance").toString()).putString("utilityBalance",server_res.getString("utilityBalance").toString()).commit();
                                    dashboard.balance.setText(String.format("%.2f",Float.parseFloat(server_res.getString("currentBalance").toString())));
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(server_res.getString("utilityBalance").toString())));
                                    // If the fragment is no longer attached, the saved balances
                                    // remain but navigation and the message are skipped. Otherwise
                                    // Dashboard_frag_other replaces this screen and the back stack
                                    // is cleared, so back does not return to the form.
                                    if (getContext() == null) return;
                                    ((Dashboard)getContext()).load_fragment(new Dashboard_frag_other());
                                    ((Dashboard)getContext()).clearBackstack();
                                    try
                                    {
                                       ShowSnackbar(res_msg);
                                        loader.cancel();

                                    }catch (Exception e)
                                    {
                                    }
                                }else if (res.equals("Fail"))
                                {
                                    // On "Fail" the server message is shown and the balances stay
                                    // untouched. A "response" that is neither "Success" nor "Fail"
                                    // produces no feedback.
                                    if (getContext() == null) return;
                                    try
                                    {
                                        ShowSnackbar(res_msg);
                                        loader.cancel();
                                    }catch (Exception e)
                                    {
                                    }
                                    ShowSnackbar(res_msg);
                                }
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        try
                        {
                            // Network or HTTP failures show the ANError text itself; the try/catch
                            // guards against the fragment being detached by then.
                            ShowSnackbar(anError.toString());
                        }catch (Exception e)
                        {
                        }
                    }
                });
    }

    /**
     * Same flow as revert but for the utility balance: the body has no commission field, the
     * endpoint is api_revert_util, and only utilityBalance is read from the reply.
     */
    void utility_revert()
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userId",userId);
            data.put("mobileNumber",mobileNumber);
            data.put("amount",amount);
            data.put("tokenNumber",token);
            json.put("Multi",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(getString(R.string.server_address)+getString(R.string.api_v1)+"/"+getString(R.string.api_operations)+"/"+getString(R.string.api_revert_util))
                .addJSONObjectBody(json)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        try {
                            if(response.has("Multi"))
                            {
                                JSONObject json = new JSONObject(response.toString());
                                JSONObject server_res = json.getJSONObject("Multi");
                                String res = server_res.getString("response");
                                String res_msg = server_res.getString("Message");
                                if(res.equals("Success"))
                                {
                                    // Only the utility balance is saved and redrawn; the stored
                                    // currentBalance and the main balance view are left as they
                                    // were.
                                    preferences.edit().putString("utilityBalance",server_res.getString("utilityBalance").toString()).commit();
                                    dashboard.ubalance.setText(String.format("%.2f",Float.parseFloat(server_res.getString("utilityBalance").toString())));
                                    if (getContext() == null) return;
                                    ((Dashboard)getContext()).load_fragment(new Dashboard_frag_other());
                                    ((Dashboard)getContext()).clearBackstack();
                                    try
                                    {
                                        ShowSnackbar(res_msg);
                                        loader.cancel();

                                    }catch (Exception e)
                                    {
                                    }
                                }else if (res.equals("Fail"))
                                {
                                    if (getContext() == null) return;
                                    try
                                    {
                                        ShowSnackbar(res_msg);
                                        loader.cancel();
                                    }catch (Exception e)
                                    {
                                    }
                                    ShowSnackbar(res_msg);
                                }
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        try
                        {
                            ShowSnackbar(anError.toString());
                        }catch (Exception e)
                        {
                        }
                    }
                });
    }

    /**
     * Builds a new adapter from the current lists on each call, pairing each mobile number with
     * the company name at the same index, and replaces the field's dropdown adapter.
     */
    void setSuggestions()
    {
        suggestion_adapter adapter = new suggestion_adapter(getContext(), R.layout.suggestion_dropdown, mobileNumbers,companyNames);
        mobileInput.setAdapter(adapter);
    }
}
