/*
 * Shows a list of received payment requests, each a HashMap of strings, as rows with bank, sender,
 * payment id, date, remark, amount and a colored status, and lets the user act on pending ones. A
 * pending row's details button opens send_balance on the Dashboard with that row's mobile number,
 * user id, request id and amount. A pending row's cancel button stores the request id and shows
 * one shared remark dialog. The dialog's OK button checks the remark and connectivity, then submit
 * posts a Cancel status update and, on success, loads a new frag_receivedpayment_request_other.
 * Session values come from the "Mypreference" SharedPreferences, read once in the constructor.
 */
package app.misano.recharge.adapters.others;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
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
import app.misano.recharge.fragment.others.frag_receivedpayment_request_other;
import app.misano.recharge.fragment.others.send_balance;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Receivedpayment_request_other extends RecyclerView.Adapter<Receivedpayment_request_other.MyViewHolder>
{


    Context context;
    /**
     * Static, so the list passed to the latest constructed instance replaces it for every instance
     * of this adapter.
     */
    public static ArrayList request;
    AlertDialog dialog;
    private SharedPreferences preferences;
    /**
     * requestId is set when a row's cancel button is clicked and message when OK is pressed;
     * submit reads both, so the request sent is the last one whose cancel button was clicked.
     */
    String requestId, message;
    CustomLoader loader;
    private String userId,auth_key,token;



    /**
     * Builds one dialog and one loader for the whole adapter and reads userId, tokenNumber and
     * authoKey, each null when the preference is absent. context must be a Dashboard, since the
     * click handlers and the success path cast it.
     */
    public Receivedpayment_request_other(Context context, ArrayList request) {
        this.context = context;
        this.request = request;
        dialog = new Receivedpayment_request_other.AlertDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        preferences = context.getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        loader = new CustomLoader(context, android.R.style.Theme_Translucent_NoTitleBar);
        userId = preferences.getString("userId",null);
        token = preferences.getString("tokenNumber",null);
        auth_key = preferences.getString("authoKey", null);
    }

    /**
     * Hides the Snackbar's own text and puts the custom sanck_bar layout at index 0 of its layout,
     * showing msg centered in white; parent is the view the Snackbar attaches to.
     */
    final void ShowSnackbar(String msg, RelativeLayout parent) {
        Snackbar snackbar = Snackbar.make(parent, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(android.support.design.R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(context).inflate(R.layout.sanck_bar, null);
        snackView.findViewById(R.id.status_img);
        TextView smstext = (TextView) snackView.findViewById(R.id.snack_text);
        smstext.setText(msg);
        smstext.setGravity(Gravity.CENTER);
        smstext.setTextColor(Color.WHITE);
        snackbarLayout.setPadding(10, 0, 0, 0);
        snackbarLayout.addView(snackView, 0);
        snackbar.show();
    }

    /**
     * Sends {"Multi":{userId, requestId, status:"Cancel", message, tokenNumber}} with the auth key
     * in the Authentication header. The OK handler shows the loader before calling this, and both
     * callbacks cancel it.
     */
    final  void submit(final int position, final RelativeLayout relative_layout) {
        String url = context.getString(R.string.service_url)+context.getString(R.string.multi_service)+"/"+context.getString(R.string.v2)+"/"+context.getString(R.string.UpdatePaymentRequest);
        JSONObject req_param = new JSONObject();
        JSONObject jsonObject =new JSONObject();
        try {

            jsonObject.put("userId",userId);
            jsonObject.put("requestId",requestId);
            jsonObject.put("status","Cancel");
            jsonObject.put("message",message);
            jsonObject.put("tokenNumber",token);
            req_param.put("Multi",jsonObject);

        }catch (JSONException e){
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(req_param) // posting json
                .addHeaders("Authentication",auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        String state;

                        try{
                            // Only a reply holding a Multi object is acted on; any other reply, or
                            // a JSONException while reading it, just closes the loader.
                            if (response.has("Multi")){
                                final JSONObject jsonObject = new JSONObject(response.toString());
                                JSONObject multi = jsonObject.getJSONObject("Multi");
                                state = multi.getString("response");
                                // On "Success" the dialog closes, the server's Message is shown
                                // and a new frag_receivedpayment_request_other is passed to the
                                // Dashboard's load_fragment. On "Fail" only the message is shown
                                // and the dialog stays open for another try. Any other response
                                // value does nothing.
                                if (state.equals("Success")){
                                    String msg_alert = multi.getString("Message");
                                    try {
                                        dialog.cancel();
                                        ShowSnackbar(msg_alert, relative_layout);
                                        dialog.dismiss();
                                        Fragment fragment = new frag_receivedpayment_request_other();
                                        ((Dashboard) context).load_fragment(fragment);

                                    }catch (Exception e){
                                    }
                                }else if (state.equals("Fail")){
                                    String invalid = multi.getString("Message");
                                    try {
                                        ShowSnackbar(invalid, relative_layout);

                                    }catch (Exception e){
                                    }
                                }
                            }
                        }catch (JSONException e){
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        loader.cancel();
                    }
                });
    }


    /**
     * Converts a Unix time in seconds, given as a decimal string, to "dd-MM-yyyy " with a trailing
     * space, in the device's time zone. For example "86400" becomes 86,400,000 ms, which is
     * 02-01-1970 in UTC. A non-numeric string throws NumberFormatException and a non-String value
     * throws ClassCastException.
     */
    public String getDate(CharSequence timeStamp){
        long unixSeconds = Long.parseLong((String) timeStamp);
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds
        String date = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return date;
    }

    @Override
    public int getItemCount() {
        return request.size();
    }


    @Override
    public void onBindViewHolder(final Receivedpayment_request_other.MyViewHolder holder, final int position) {

        // Each field is read by key from the row's HashMap; a missing key gives null and an empty
        // text, while a value that is not a CharSequence throws.
        holder.bankName.setText((CharSequence) ((HashMap)request.get(position)).get("bankName"));
        holder.senderName.setText((CharSequence) ((HashMap)request.get(position)).get("senderName"));
        holder.paymentId.setText((CharSequence) ((HashMap)request.get(position)).get("paymentId"));
        holder.addDate.setText(getDate((CharSequence) ((HashMap)request.get(position)).get("addDate")));
        holder.userRemark.setText((CharSequence) ((HashMap)request.get(position)).get("userRemark"));
        // The amount is shown after the rupee sign and a space.
        holder.requestAmount.setText("\u20b9 "+(String) ((HashMap)request.get(position)).get("requestAmount"));

        // Pending rows show both buttons with orange text; Success and Cancel hide them, with
        // green and red. A status matching none of these keeps the text, color and buttons this
        // recycled view last showed, and a null status throws.
        if (((String)((HashMap)request.get(position)).get("status")).contentEquals("Pending")) {
            holder.status.setText((CharSequence) ((HashMap)request.get(position)).get("status"));
            holder.status.setTextColor(context.getResources().getColor(R.color.orange));
            holder.detailsButton.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        else if (((String)((HashMap)request.get(position)).get("status")).contentEquals("Success")) {
            holder.status.setText((CharSequence) ((HashMap)request.get(position)).get("status"));
            holder.status.setTextColor(context.getResources().getColor(R.color.green));
            holder.detailsButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
        }

        else if (((String)((HashMap)request.get(position)).get("status")).contentEquals("Cancel")) {
            holder.status.setText((CharSequence) ((HashMap)request.get(position)).get("status"));
            holder.status.setTextColor(context.getResources().getColor(R.color.red));
            holder.detailsButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
        }

        // The listener captures position at bind time and reads the row's data only when clicked,
        // from whatever the list holds at that index then.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mob =(String) ((HashMap)request.get(position)).get("mobileNumber");
                String user_id =(String) ((HashMap)request.get(position)).get("userId");
                String req_id =(String) ((HashMap)request.get(position)).get("requestId");
                String amt =(String) ((HashMap)request.get(position)).get("requestAmount");

                Bundle bundle = new Bundle();
                bundle.putString("mob_no", mob);
                bundle.putString("user_id", user_id);
                bundle.putString("req_id", req_id);
                bundle.putString("amt", amt);
                Fragment fragment = new send_balance();
                fragment.setArguments(bundle);
                ((Dashboard) context).load_fragment(fragment);
            }
        });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns a missing requestId into the text "null" rather than null.
                requestId = String.valueOf(((HashMap)request.get(position)).get("requestId"));
                dialog.show();
            }
        });

        // The dialog's views are static, so each bind replaces these listeners; the OK listener
        // holds the position and holder from the latest bind, while the request id comes from the
        // row whose cancel button was clicked.
        AlertDialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        AlertDialog.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        AlertDialog.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty remark shows a prompt inside the dialog and sends nothing. Connectivity
                // is checked after the loader is shown, and the loader is closed again if offline.
                message = AlertDialog.message.getText().toString();
                int remarkLength = message.length();
                if (remarkLength == 0) {
                    ShowSnackbar("Please enter your remarks", AlertDialog.snackbarParent);
                    return;
                }
                loader.show();
                if (!Utils.isNetworkConnectedAvail(context)) {
                    loader.cancel();
                    ShowSnackbar("No Internet Connection.", AlertDialog.snackbarParent);
                    return;
                }
                // holder.rootLayout is a list row's layout, so the result messages attach to the
                // list rather than the dialog.
                submit(position, holder.rootLayout);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one row and swaps its fonts; ReplaceDefaultFont runs again for every new row
        // with the same SERIF override.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.receivedpayment_list, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(itemView);
    }


    /**
     * Holds one row's views; actionButton is the view with id cancel in the row layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView bankName,senderName,addDate,paymentId,requestAmount,userRemark,status;
        Button detailsButton,actionButton;
        RelativeLayout rootLayout;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            bankName= (TextView)itemView.findViewById(R.id.bankName);
            senderName= (TextView)itemView.findViewById(R.id.senderName);
            addDate= (TextView)itemView.findViewById(R.id.addDate);
            paymentId= (TextView)itemView.findViewById(R.id.paymentId);
            requestAmount= (TextView)itemView.findViewById(R.id.requestAmount);
            userRemark= (TextView)itemView.findViewById(R.id.userRemark);
            status= (TextView)itemView.findViewById(R.id.status);
            detailsButton= (Button) itemView.findViewById(R.id.detailsButton);
            actionButton= (Button) itemView.findViewById(R.id.cancel);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);

        }

    }
    //AlertDialog with submit button
    public static class AlertDialog extends Dialog {
        /**
         * Static fields, so they point at the views of the most recently constructed dialog,
         * shared by every adapter.
         */
        public static  RelativeLayout close;
        public static EditText message;
        public static Button ok, cancel;
        public static RelativeLayout snackbarParent;
        public AlertDialog(Context context, int themeId) {
            super(context, themeId);
            setContentView(R.layout.alert_dialog);
            ok = (Button) findViewById(R.id.ok);
            cancel = (Button) findViewById(R.id.cancel);
            message = (EditText) findViewById(R.id.message);
            snackbarParent = (RelativeLayout) findViewById(R.id.rootLayout);
            close = (RelativeLayout) findViewById(R.id.close);
        }
    }

}
