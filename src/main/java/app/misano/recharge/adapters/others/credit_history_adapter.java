/*
 * Shows credit and debit history rows and lets a tap on a row open an amount dialog that posts a
 * credit request to the server. Each row is a HashMap of strings read by key in onBindViewHolder.
 * A row click remembers that row's "debitBy" value. The dialog's OK button stores the typed amount
 * in amountText and, if a network is available, calls rcv_credit. rcv_credit sends the user id,
 * debitBy, amount and token from credit_history's static fields, then on "Success" saves and
 * displays the new balances and reloads the history fragment. The dialog, loader and preferences
 * are only created in onCreateViewHolder, so a holder must exist before any row is clicked.
 */
package app.misano.recharge.adapters.others;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.fragment.others.credit_history;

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

public class credit_history_adapter extends RecyclerView.Adapter<credit_history_adapter.MyViewHolder> {
    Context context;
     /**
      * Progress dialog shown just before rcv_credit and cancelled in both of its response
      * callbacks.
      */
     CustomLoader loader;
     /**
      * Amount dialog, replaced each time onCreateViewHolder runs; every row click shows whichever
      * instance was created last.
      */
     AlertDialog dialog;
     /**
      * Static list of row maps with the keys companyName, mobileNumber, amount, addDate, crDr,
      * currentDue and debitBy; each new adapter replaces it for every instance.
      */
     public static ArrayList history;
     SharedPreferences preferences;
    /**
     * Amount typed in the dialog, written by the OK handler and read later by rcv_credit when it
     * builds the request body.
     */
    String amountText;

    public credit_history_adapter(Context context,ArrayList history){
        this.context=context;
        this.history=history;
}
    /**
     * Caches the views of one activity_credit_history_item row so binding does not search the
     * layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private credit_history_adapter adapter;
        TextView companyName,mobileNumber,date,amount,crDr,currentDue;
        LinearLayout container;

        public MyViewHolder(credit_history_adapter adapter,View view) {
            super(view);
            this.adapter=adapter;
            companyName = (TextView) view.findViewById(R.id.name);
            mobileNumber = (TextView) view.findViewById(R.id.mobile_number);
            date = (TextView) view.findViewById(R.id.date);
            amount = (TextView) view.findViewById(R.id.amount);
            crDr = (TextView) view.findViewById(R.id.crdr);
            currentDue = (TextView) view.findViewById(R.id.currentDue);
            // Whole-row container; its click listener opens the credit dialog.
            container = (LinearLayout) view.findViewById(R.id.linear);


        }
    }

    @Override
    public credit_history_adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View ItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_credit_history_item, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) ItemView);
        credit_history_adapter.MyViewHolder myViewHolder = new credit_history_adapter.MyViewHolder(this,ItemView);
        dialog=new AlertDialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        loader=new CustomLoader(context,android.R.style.Theme_Translucent_NoTitleBar);
        // The same preference file that rcv_credit updates with the returned balances.
        preferences = context.getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        return myViewHolder;
    }
    @Override
    public int getItemCount() {
        // An empty list yields zero rows; a null list throws here.
        return history.size();
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final credit_history_adapter.MyViewHolder holder, final int position) {

        holder.companyName.setText((String)(((HashMap)history.get(position)).get("companyName")));
        holder.mobileNumber.setText((String)(((HashMap)history.get(position)).get("mobileNumber")));
        holder.amount.setText((String)(((HashMap)history.get(position)).get("amount")));
        // addDate holds epoch seconds as a string and is shown only as a date, through getDate.
        holder.date.setText(getDate((String)(((HashMap)history.get(position)).get("addDate"))));
        holder.crDr.setText((String)(((HashMap)history.get(position)).get("crDr")));
        // "Credit" is coloured green and "Debit" red; any other value leaves the text colour
        // unchanged.
        if(((String)(((HashMap)history.get(position)).get("crDr"))).contentEquals("Credit")){
            holder.crDr.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if(((String)(((HashMap)history.get(position)).get("crDr"))).contentEquals("Debit")){
            holder.crDr.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The due amount is shown as raw text after a rupee label, with no number formatting.
        holder.currentDue.setText("Due Amount- ₹ "+(String)(((HashMap)history.get(position)).get("currentDue")));

        // The listener captures the bound position, so the click reads the row that was at that
        // position at bind time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the row is tapped, and captured by the OK handler below so the request
                // names this row's debitBy.
                final String debitby=  (String)(((HashMap)history.get(position)).get("debitBy"));
                dialog.show();
                // The OK, cancel and close listeners are set again on each row click, replacing
                // the previous ones, so OK always acts for the last row tapped.
                dialog.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         amountText =dialog.amount.getText().toString();
                        // Only an empty entry is rejected; any other text is sent as typed.
                        if(amountText.length()==0){
                            ShowSnackbar("Please enter some amount");
                        }else {
                            if (Utils.isNetworkConnectedAvail(context)) {
                                // The loader is shown before the request starts; onResponse or
                                // onError closes it.
                                loader.show();
                                rcv_credit(debitby);
                            } else {
                                ShowSnackbar("No Internet Connection");
                            }
                        }
                    }
                });
                dialog.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();
                    }
                });
                dialog.close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Dialog built from credit_alert_layout. Its widget fields are static, so each new instance
     * overwrites them and code elsewhere can reach them through the class, as rcv_credit does to
     * clear the amount.
     */
    public static class AlertDialog extends Dialog {
        public  static Button ok,cancel;
        public  static TextView amount;
        public static RelativeLayout close_btn;


        public AlertDialog(Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.credit_alert_layout);
            ok= (Button)findViewById(R.id.ok);
            cancel=(Button)findViewById(R.id.Cancel);
            amount=(TextView) findViewById(R.id.credit_amount);
            close_btn=(RelativeLayout)findViewById(R.id.close_btn);
        }

    }
    /**
     * Turns an epoch-seconds string into a day-month-year text with a trailing space, using the
     * device time zone. For example, "86400" gives 86,400,000 ms, which is "02-01-1970 " in UTC. A
     * non-numeric string throws NumberFormatException.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000L);
        String date = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return date;
    }

    /**
     * Posts the credit request and, on a "Success" reply, updates the stored and displayed
     * balances, then reloads the history screen.
     */
    final void rcv_credit(String debitBy) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject user_object = new JSONObject();
            user_object.put("userId",credit_history.userId);
            user_object.put("debitBy",debitBy);
            user_object.put("amount", amountText);
            user_object.put("tokenNumber",credit_history.token);
            // The body has the shape {"Multi": {userId, debitBy, amount, tokenNumber}}. A
            // JSONException is only printed, and the request is still sent with whatever was
            // built.
            jsonObject.put("Multi", user_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is joined from string resources as app_url + user_folder + "/" + controller +
        // "/" + password_credit, and the request carries credit_history.auth_key in an
        // Authentication header.
        AndroidNetworking.post(context.getResources().getString(R.string.app_url) + context.getResources().getString(R.string.user_folder) +"/"+ context.getResources().getString(R.string.controller) + "/" + context.getResources().getString(R.string.password_credit))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", credit_history.auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed first, so the spinner goes away even when the reply has no
                        // "Multi" object or fails to parse.
                        loader.cancel();
                        try {
                            if (response.has("Multi")) {
                                JSONObject result = new JSONObject(response.toString());
                                JSONObject job = result.getJSONObject("Multi");
                                String status = job.getString("response");
                                if (status.equals("Success")) {
                                    String msg = job.getString("Message");
                                    // commit writes both balances synchronously as the strings the
                                    // server returned.
                                    preferences.edit()
                                            .putString("currentBalance", job.getString("currentBalance").toString())
                                            .putString("utilityBalance", job.getString("utilityBalance").toString())
                                            .commit();
                                    // Each balance is parsed as a float and shown with two
                                    // decimals; for example "125.5" becomes "125.50".
                                    credit_history.dashboard.balance.setText(String.format("%.2f", Float.parseFloat(job.getString("currentBalance").toString())));
                                    credit_history.dashboard.ubalance.setText(String.format("%.2f", Float.parseFloat(job.getString("utilityBalance").toString())));
                                    try {
                                        ShowSnackbar(msg);
                                    } catch (Exception e) {
                                    }
                                    // Clears the amount so the next opening starts empty. Then the
                                    // dialog closes and the fragment reloads, which requires the
                                    // context to be a Dashboard.
                                    AlertDialog.amount.setText("");
                                    dialog.dismiss();
                                    ((Dashboard)context).load_fragment(new credit_history());
                                } else if (status.equals("Fail")) {
                                    // On "Fail" only the server message is shown, and the dialog
                                    // stays open so the amount can be changed. Any other status is
                                    // ignored.
                                    String msg = job.getString("Message");
                                    try {
                                        ShowSnackbar(msg);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // The error text is shown first, then the loader is closed.
                        try {
                           ShowSnackbar(anError.toString());
                            loader.cancel();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Shows a long-duration Snackbar on the dashboard's cl view. The built-in message is hidden,
     * and a top_snackbar layout carrying the centred white text is inserted as the first child.
     */
    final void ShowSnackbar(String text) {
        //creating an empty Snackbar
        Snackbar snackbar = Snackbar.make(credit_history.dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout)snackbar.getView();
        //hiding the TextView
        TextView text_view = (TextView)layout.findViewById(android.support.design.R.id.snackbar_text);
        // INVISIBLE keeps the default text view's space but hides its empty text behind the custom
        // view.
        text_view.setVisibility(View.INVISIBLE);
        //inflating the top_snackbar xml view
        View snackView = LayoutInflater.from(context).inflate(R.layout.top_snackbar, null);
        snackView.findViewById(R.id.snackbar_layout);

        //getting the reference of the views from the top_snackbar xml
        TextView message_text_view = (TextView)snackView.findViewById(R.id.message);
        message_text_view.setText(text);
        message_text_view.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        message_text_view.setTextColor(Color.WHITE);

        //keeping only a small left padding on the Snackbar's layout
        layout.setPadding(10,0,0,0);
        //adding the inflated view to the Snackbar's layout
        layout.addView(snackView, 0);
        //finally showing the snackbar
        snackbar.show();
    }
}
