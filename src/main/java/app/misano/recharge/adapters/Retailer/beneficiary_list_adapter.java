/*
 * Shows the remitter's beneficiaries in a RecyclerView and runs each row action through small
 * listener classes bound to the row's position. Those listeners share adapter fields (selectedId,
 * selectedAccount, selectedIfsc) and reuse one OTP dialog and one validate dialog whose widgets
 * are static. They show the loader and call one of the request methods here. Each request posts a
 * Multi-wrapped JSON body with the Authentication header, and a matching response listener cancels
 * the loader and updates the UI. Starting a new flow overwrites the previous flow's shared state
 * and dialog listeners.
 */
package app.misano.recharge.adapters.Retailer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.Retailer.remitter_number;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class beneficiary_list_adapter extends RecyclerView.Adapter<beneficiary_list_adapter.MyViewHolder> {
    /**
     * These values are read once in the constructor, so later preference changes, such as a new
     * remId, are not seen by this instance.
     */
    private String userId,token,auth_key,remitterId;
    SharedPreferences prefs;
    AlertDialog dialog;
    DialogValidate validate_dialog;
    /**
     * Id of the row whose action is in progress. Row listeners set it, and it is read when OK is
     * pressed and when a verify reply arrives.
     */
    String selectedId;
    CustomLoader loader;
    /**
     * Account and IFSC captured by BeneficiaryValidateListener for the confirm step.
     */
    String selectedAccount,selectedIfsc;
    Context context;
    /**
     * Static, so the row and response listeners reach the list without an adapter reference. Each
     * constructor call replaces it for every user.
     */
    public static ArrayList<HashMap<String,String>> b_list;

    public beneficiary_list_adapter(Context context, ArrayList<HashMap<String, String>> beneficiary_list) {
        this.context = context;
        // The list is held by reference, not copied, so changes made to it elsewhere show after
        // the next bind.
        b_list = beneficiary_list;
        // The dialogs are built once per adapter. Their constructors overwrite the static widget
        // fields, so the last adapter built owns them.
        dialog = new AlertDialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        validate_dialog = new DialogValidate(context,android.R.style.Theme_Translucent_NoTitleBar);
        loader =  new CustomLoader(context,android.R.style.Theme_Translucent_NoTitleBar);
        prefs = context.getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId=prefs.getString("userId",null);
        token = prefs.getString("tokenNumber",null);
        auth_key = prefs.getString("authoKey", null);
        remitterId = prefs.getString("remId",null);

    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_beneficiary_view, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),"SERIF","fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) view);
        return new MyViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.nameView.setText(b_list.get(position).get("name"));
        holder.mobileView.setText(b_list.get(position).get("mobile"));
        holder.accountView.setText(b_list.get(position).get("account"));
        holder.ifscView.setText(b_list.get(position).get("ifsc"));
        // Status "0" shows verify and resend, and "1" shows transfer and validate. Any other value
        // changes no visibility, so a recycled view keeps the previous row's buttons. A missing
        // status key gives null and throws here.
        if(b_list.get(position).get("status").contentEquals("0")){
            holder.verifyButton.setVisibility(View.VISIBLE);
            holder.resendButton.setVisibility(View.VISIBLE);
            holder.transferButton.setVisibility(View.GONE);
            holder.validateButton.setVisibility(View.GONE);
        }else if(b_list.get(position).get("status").contentEquals("1")){
            holder.transferButton.setVisibility(View.VISIBLE);
            holder.validateButton.setVisibility(View.VISIBLE);
            holder.verifyButton.setVisibility(View.GONE);
            holder.resendButton.setVisibility(View.GONE);
        }
        // New listeners are made on every bind and capture this position. An insert or removal
        // without a rebind leaves them pointing at the old index.
        holder.verifyButton.setOnClickListener(new BeneficiaryVerifyListener(this, position, holder));
        holder.resendButton.setOnClickListener(new BeneficiaryResendListener(this, position, holder));
        holder.deleteButton.setOnClickListener(new BeneficiaryDeleteListener(this, position, holder));
        holder.validateButton.setOnClickListener(new BeneficiaryValidateListener(this, position));
        holder.transferButton.setOnClickListener(new BeneficiaryTransferListener(this, position));

    }

    @Override
    public int getItemCount() {
        // Reads the static list, so the count follows whichever list the latest adapter installed.
        return b_list.size();
    }

    /**
     * Treats the argument as a string of Unix seconds and multiplies by 1000 for milliseconds; for
     * example "86400" is 02-01-1970 (with a trailing space) when the device is on UTC. A
     * non-String CharSequence fails the cast, and a non-number throws NumberFormatException.
     */
    public String getDate(CharSequence dateFormat) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) dateFormat) * 1000);
        String date = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return date;
    }

    /**
     * Uses the same seconds conversion as getDate, formatted as 12-hour time with an AM/PM marker;
     * for example "3600" gives 01:00 with the AM marker when the device is on UTC.
     */
    public String getTime(CharSequence timeFormat) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) timeFormat) * 1000);
        String time = DateFormat.format("hh:mm a", cal).toString();
        return time;
    }

    /**
     * Confirms a beneficiary with the OTP the user typed. Every request body in this class has the
     * form {"Multi": {...}}. JSONObject.put with a null value drops the key, so a missing
     * preference leaves its field out of the body. BeneficiaryVerifyResponseListener handles the
     * reply and updates this holder's buttons.
     */
    final void verifyOTP(final String otp, final String id, final MyViewHolder holder){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userId",userId);
            jsonObject1.put("remitterId",remitterId);
            jsonObject1.put("beneficiaryId",id);
            jsonObject1.put("otp",otp);
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi", jsonObject1);
        } catch (JSONException e) {
            // A JSONException here is only printed, and the request is still sent with whatever
            // fields were added before the failure.
            e.printStackTrace();
        }
        // BASE_URL and REMITTER are joined with no separator, so those resources must supply any
        // slash between them. Every request in this class uses the tag "test", so cancelling by
        // that tag through AndroidNetworking would cancel all of them.
        AndroidNetworking.post(context.getString(R.string.BASE_URL)+context.getString(R.string.REMITTER)+"/"+context.getString(R.string.REMITTER_KEY)+"/"+context.getString(R.string.VERIFY_ACCOUNT_OTP_URL))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new BeneficiaryVerifyResponseListener(this, holder));
    }

    /**
     * This is the second deletion step and needs the OTP obtained through delBeneficiary_otp. On
     * Success, BeneficiaryDeleteResponseListener reloads the whole list.
     */
    final void delBeneficiary(String otp,String id,final MyViewHolder holder){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userId",userId);
            jsonObject1.put("remitterId",remitterId);
            jsonObject1.put("beneficiaryId",id);
            jsonObject1.put("otp",otp);
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body has the same five fields as verifyOTP's; only the endpoint differs.
        AndroidNetworking.post(context.getString(R.string.BASE_URL)+context.getString(R.string.REMITTER)+"/"+context.getString(R.string.REMITTER_KEY)+"/"+context.getString(R.string.DELETE_ACCOUNT_URL))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new BeneficiaryDeleteResponseListener(this));
    }

    /**
     * This is the first deletion step and asks the server for an OTP.
     * BeneficiaryDeleteOtpResponseListener opens the OTP dialog only when the reply is Success.
     */
    final void delBeneficiary_otp(String id){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userId",userId);
            jsonObject1.put("remitterId",remitterId);
            jsonObject1.put("beneficiaryId",id);
            // This body has no otp field and carries only the identifiers.
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(context.getString(R.string.BASE_URL)+context.getString(R.string.REMITTER)+"/"+context.getString(R.string.REMITTER_KEY)+"/"+context.getString(R.string.DELETE_ACCOUNT_OTP_URL))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new BeneficiaryDeleteOtpResponseListener(this));
    }

    /**
     * This request identifies the remitter by its mobile from remitter_number, not by remitterId.
     * BeneficiaryValidateResponseListener handles the reply and may update balances.
     */
    final void validate(String account,String ifscCode){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userId",userId);
            // getmobile is read from the remitter_number class, so this sends whatever mobile that
            // class last held.
            jsonObject1.put("remitterMobile",remitter_number.getmobile);
            jsonObject1.put("accountNumber",account);
            jsonObject1.put("ifscCode",ifscCode);
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to VERIFY_ACCOUNT_URL, a different endpoint from the OTP check in verifyOTP.
        AndroidNetworking.post(context.getString(R.string.BASE_URL)+context.getString(R.string.REMITTER)+"/"+context.getString(R.string.REMITTER_KEY)+"/"+context.getString(R.string.VERIFY_ACCOUNT_URL))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new BeneficiaryValidateResponseListener(this));
    }


    /**
     * Re-requests the OTP for a beneficiary by posting to ADD_ACCOUNT_URL. On Success,
     * BeneficiaryResendResponseListener reopens the OTP dialog.
     */
    final void ResendOTP(String id){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // The same four fields as delBeneficiary_otp; only the endpoint differs.
            jsonObject1.put("userId",userId);
            jsonObject1.put("remitterId",remitterId);
            jsonObject1.put("beneficiaryId",id);
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(context.getString(R.string.BASE_URL)+context.getString(R.string.REMITTER)+"/"+context.getString(R.string.REMITTER_KEY)+"/"+context.getString(R.string.ADD_ACCOUNT_URL))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new BeneficiaryResendResponseListener(this));
    }

    /**
     * amount is sent exactly as typed, with no numeric parsing. BeneficiaryTransferResponseListener
     * handles the reply and refreshes the balances.
     */
    final void transfer_amt(String amount,String deviceId,String accId){
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("userId",userId);
            // As in validate, the remitter is identified by mobile, while the beneficiary is
            // identified by id.
            jsonObject1.put("remitterMobile",remitter_number.getmobile);
            jsonObject1.put("amount",amount);
            jsonObject1.put("beneficiaryId",accId);
            // deviceId comes from Utils.getDeviceID and was read when the transfer dialog opened.
            jsonObject1.put("deviceId",deviceId);
            jsonObject1.put("tokenNumber",token);
            jsonObject.put("Multi", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(context.getString(R.string.BASE_URL)+context.getString(R.string.REMITTER)+"/"+context.getString(R.string.REMITTER_KEY)+"/"+context.getString(R.string.TRANSFER_URL))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new BeneficiaryTransferResponseListener(this));
    }

    /**
     * Reloads the beneficiaries from the server. BeneficiaryListResponseListener refills
     * remitter_number.Beneficiary_list and swaps in a fresh fragment.
     */
    final void getbeneficiarylist () {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // Only three fields are sent. The list is keyed by remitter mobile, and the reply
            // supplies the remitter id that adapters built afterwards read from preferences.
            jsonObject1.put("userId", userId);
            jsonObject1.put("remitterMobile", remitter_number.getmobile);
            jsonObject1.put("tokenNumber", token);
            jsonObject.put("Multi", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(context.getString(R.string.BASE_URL) + context.getString(R.string.REMITTER) + "/" + context.getString(R.string.REMITTER_KEY) + "/" + context.getString(R.string.INT_BF_LIST_URL))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new BeneficiaryListResponseListener(this));
    }

    /**
     * Builds a long snackbar on the given layout with a custom view. The stock text view is
     * hidden, and a custom_snackbar view with the message centred in white is inserted as the
     * snackbar layout's first child.
     */
    final void ShowSnackbar(String snckmsg, RelativeLayout framlayout) {
        Snackbar snackbar = Snackbar.make(framlayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView text = (TextView) layout.findViewById(R.id.snackbar_text);
        text.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's XML layout params are ignored until the view is
        // added to the snackbar layout.
        @SuppressLint("ResourceType") View snackView = inflater.inflate(R.layout.custom_snackbar, null);

        snackView.findViewById(R.id.snackbarll);
        TextView sText = (TextView) snackView.findViewById(R.id.snackbar_TextView);

        sText.setText(snckmsg);
        sText.setGravity(Gravity.CENTER);
        sText.setTextColor(Color.WHITE);

        // A 10-pixel left padding, with zero on the other sides, replaces the snackbar layout's
        // own padding.
        layout.setPadding(10, 0, 0, 0);

        // Index 0 places the custom view before the hidden stock children.
        layout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Holds the row's widgets, found once by id so that binds need no lookups. Verify replies keep
     * a holder so they can change its button visibility when the reply arrives.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView mobileView;
        TextView accountView;
        TextView ifscView;
        Button verifyButton;
        Button resendButton;
        Button deleteButton;
        Button transferButton;
        Button validateButton;
        private ImageView status;
        private LinearLayout parentlayout;
        private beneficiary_list_adapter outer;

        public MyViewHolder(beneficiary_list_adapter adapter, View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.name);
            this.mobileView = (TextView)view.findViewById(R.id.number);
            this.ifscView = (TextView)view.findViewById(R.id.ifsc_code);
            this.status = (ImageView)view.findViewById(R.id.status);
            this.accountView = (TextView)view.findViewById(R.id.account_no);
            this.verifyButton = (Button)view.findViewById(R.id.verify);
            this.resendButton = (Button)view.findViewById(R.id.resend);
            this.transferButton = (Button)view.findViewById(R.id.transfer);
            this.deleteButton = (Button)view.findViewById(R.id.delete);
            this.validateButton = (Button)view.findViewById(R.id.validate);
            this.parentlayout = (LinearLayout)view.findViewById(R.id.parentLayout);
        }
    }

    /**
     * One dialog layout reused for both OTP and amount entry. Its widgets are static so the
     * listener classes reach them without a dialog reference; each construction overwrites them,
     * so they belong to the most recently built dialog.
     */
    public static class AlertDialog extends Dialog {
        /**
         * Holds either an OTP or an amount, depending on which flow set the heading.
         */
        public static EditText otp;
        public static TextView heading;
        public static Button ok;
        public static Button cancel;
        public static RelativeLayout close;

        public AlertDialog(Context context, int themeResId) {
            super(context, themeResId);
            // The content view must be set before the findViewById calls, or every lookup returns
            // null.
            this.setContentView(R.layout.dialog_otp);
            ok = (Button) this.findViewById(R.id.ok);
            cancel = (Button) this.findViewById(R.id.cancel);
            otp = (EditText) this.findViewById(R.id.otp_num);
            heading = (TextView) this.findViewById(R.id.heading);
            close = (RelativeLayout) this.findViewById(R.id.layout_close);
        }
    }

    /**
     * Yes/no confirmation dialog for account validation, using the same static-widget scheme as
     * AlertDialog. Its heading has its own id, while close uses the same layout_close id as the
     * OTP dialog.
     */
    public static class DialogValidate extends Dialog {
        public static TextView msg;
        public static TextView heading;
        public static Button ok;
        public static Button cancel;
        public static RelativeLayout close;

        public DialogValidate(Context context, int themeResId) {
            super(context, themeResId);
            this.setContentView(R.layout.dialog_validate);
            ok = (Button) this.findViewById(R.id.ok);
            cancel = (Button) this.findViewById(R.id.cancel);
            msg = (TextView) this.findViewById(R.id.msg);
            heading = (TextView) this.findViewById(R.id.validate_dialog_heading);
            close = (RelativeLayout) this.findViewById(R.id.layout_close);
        }
    }
}
