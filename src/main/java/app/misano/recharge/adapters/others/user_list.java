/*
 * Shows one row per member from a list of HashMaps and lets the user toggle each member between
 * Active and Cancel, or open a send or revert screen for that member's number. A status click
 * stores the member id and the requested status in two shared fields, then UpdateMemberStatus
 * posts them and, on a Success reply, relabels the same button. Send and revert clicks put the
 * row's mobileNumber into a Bundle under mob_no and hand a new fragment to the host, so the
 * adapter's Context must be a Dashboard.
 */
package app.misano.recharge.adapters.others;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.Utils.Utils;
import app.misano.recharge.fragment.others.revert_balance;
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

import pl.droidsonroids.gif.GifImageView;

public class user_list extends RecyclerView.Adapter<user_list.MyViewHolder> {

    private String userId, token, auth_key;
    Context context;
    /**
     * Rows are HashMaps read by key; the field is static, so building another adapter replaces the
     * list every instance reads.
     */
    public static ArrayList member;
    /**
     * Written by a status click just before UpdateMemberStatus runs; the request body and the
     * response handler both read them from here rather than from parameters.
     */
    String memberId, memberStatus;

    public user_list(Context context, ArrayList member, String userId, String token, String auth_key) {

        this.context = context;
        this.member = member;
        this.userId = userId;
        this.token = token;
        this.auth_key = auth_key;
    }

    /**
     * Builds a long Snackbar on the row's RelativeLayout with empty text and shows the custom
     * snackbar layout in its place, inserted at index 0 ahead of the bar's own children.
     */
    final void ShowSnackbar(String message, RelativeLayout relativeLayout) {

        Snackbar snackbar = Snackbar.make(relativeLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout sLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        TextView tv = (TextView) sLayout.findViewById(android.support.design.R.id.snackbar_text);
        // INVISIBLE rather than GONE hides the built-in message while it still keeps its place in
        // the bar's layout.
        tv.setVisibility(View.INVISIBLE);

        View view = LayoutInflater.from(context).inflate(R.layout.snackbar, null);
        view.findViewById(R.id.sbr);
        TextView tx = (TextView) view.findViewById(R.id.label);
        tx.setText(message);
        tx.setGravity(Gravity.CENTER);
        tx.setTextColor(Color.WHITE);
        sLayout.setPadding(10, 0, 0, 0);
        sLayout.addView(view, 0);
        snackbar.show();
    }

    /**
     * Sends the shared memberId and memberStatus to the change_member_status endpoint; the loader
     * and button passed in are the ones the click handler swapped, and this method swaps them back
     * once a reply or error arrives.
     */
    final void UpdateMemberStatus(GifImageView gifImageView, Button button, TextView textView, RelativeLayout relativeLayout) {

        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();

        try {
            innerObject.put("userId", userId);
            innerObject.put("memberId", memberId);
            innerObject.put("status", memberStatus);
            innerObject.put("tokenNumber", token);
            // The request body has the shape {"Multi":{userId, memberId, status, tokenNumber}}; a
            // put failure is only logged, and the request still goes out with whatever was added.
            jsonObject.put("Multi", innerObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is base_url + new_api + "/" + version + "/" + change_member_status from string
        // resources; auth_key goes in the Authentication header.
        AndroidNetworking.post(context.getString(R.string.base_url)
                + context.getString(R.string.new_api) + "/"
                + context.getString(R.string.version) + "/"
                + context.getString(R.string.change_member_status))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authentication", auth_key)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The loader and button are restored before parsing, so a reply that
                            // fails to parse still leaves the button usable.
                            gifImageView.setVisibility(View.GONE);
                            button.setVisibility(View.VISIBLE);
                            JSONObject result = new JSONObject(response.toString());
                            JSONObject jsonObject = result.getJSONObject("Multi");
                            String res = jsonObject.getString("response");
                            String message = jsonObject.getString("Message");

                            // Only Success and Fail are handled; any other response value changes
                            // nothing beyond the restored button.
                            if (res.equals("Success")) {

                                // Errors from showing the message are swallowed so the button
                                // relabel below still runs.
                                try {
                                    ShowSnackbar(message, relativeLayout);
                                } catch (Exception ex) {
                                }

                                // memberStatus holds the requested state, so after a Success the
                                // label shows it: a button that read Active and was clicked now
                                // reads Cancel with the bg_which_type background.
                                if (memberStatus.contentEquals("Cancel")) {
                                    button.setText("Cancel");
                                    button.setBackgroundResource(R.drawable.bg_which_type);
                                } else if (memberStatus.contentEquals("Active")) {
                                    button.setText("Active");
                                    button.setBackgroundResource(R.drawable.bg_border_op);
                                }

                            } else if (res.equals("Fail")) {

                                try {
                                    ShowSnackbar(message, relativeLayout);
                                } catch (Exception ex) {
                                }

                            }

                        } catch (JSONException e) {
                        }

                    }

                    // Network or HTTP errors only restore the button; its label stays as it was.
                    @Override
                    public void onError(ANError anError) {
                        gifImageView.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                    }

                });

    }

    /**
     * Parses a seconds-since-epoch String and formats it as dd-MM-yyyy with a trailing space in
     * the device time zone. For example, "86400" becomes 86,400,000 ms, shown as 02-01-1970 where
     * the zone is UTC. A non-numeric value throws NumberFormatException.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        long unix_timestamp = Long.parseLong((String) s);
        cal.setTimeInMillis(unix_timestamp * 1000L);
        String date = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return date;
    }

    @Override
    public int getItemCount() {
        return member.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final user_list.MyViewHolder holder, final int position) {

        // Each field is read from the row's HashMap by key; addDate goes through getDate and both
        // balances get a rupee prefix.
        holder.companyNameView.setText((CharSequence) ((HashMap) member.get(position)).get("companyName"));
        holder.mobileNumberView.setText((CharSequence) ((HashMap) member.get(position)).get("mobileNumber"));
        holder.addDateView.setText(getDate((CharSequence) ((HashMap) member.get(position)).get("addDate")));
        holder.currentBalanceView.setText("₹ " + (String) ((HashMap) member.get(position)).get("currentBalance"));
        holder.utilityBalanceView.setText("₹ " + (String) ((HashMap) member.get(position)).get("utilityBalance"));

        // The button reflects status: Active and Cancel show it with their own label and
        // background, and Delete hides it so that member cannot be toggled.
        if (((String) ((HashMap) member.get(position)).get("status")).contentEquals("Active")) {
            holder.statusButton.setText("Active");
            holder.statusButton.setBackgroundResource(R.drawable.bg_border_op);
            holder.statusButton.setVisibility(View.VISIBLE);
        } else if (((String) ((HashMap) member.get(position)).get("status")).contentEquals("Cancel")) {
            holder.statusButton.setText("Cancel");
            holder.statusButton.setBackgroundResource(R.drawable.bg_which_type);
            holder.statusButton.setVisibility(View.VISIBLE);
        } else if (((String) ((HashMap) member.get(position)).get("status")).contentEquals("Delete")) {
            holder.statusButton.setVisibility(View.GONE);
        }

        // position is the one captured at bind time, so the click acts on whichever member held
        // that index when this row was bound.
        holder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.statusButton.setVisibility(View.GONE);
                holder.loaderView.setVisibility(View.VISIBLE);
                memberId = (String) ((HashMap) member.get(position)).get("memberId");
                // The new status is the opposite of the label now shown: Active requests Cancel,
                // and Cancel requests Active.
                if (holder.statusButton.getText().toString().contentEquals("Active")) {
                    memberStatus = "Cancel";
                } else if (holder.statusButton.getText().toString().contentEquals("Cancel")) {
                    memberStatus = "Active";
                }

                // Without a connection the button swap is undone at once and no request is made.
                if (Utils.isNetworkConnectedAvail(context)) {
                    UpdateMemberStatus(holder.loaderView, holder.statusButton, holder.statusTextView, holder.snackbarLayout);
                } else {
                    holder.loaderView.setVisibility(View.GONE);
                    holder.statusButton.setVisibility(View.VISIBLE);
                    ShowSnackbar("No Internet Connection.", holder.snackbarLayout);
                }
            }
        });

        holder.revertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mob_no = (String) ((HashMap)member.get(position)).get("mobileNumber");

                Bundle bundle = new Bundle();
                bundle.putString("mob_no", mob_no);
                // Send and revert both pass the member's mobileNumber under mob_no to the new
                // fragment and load it through the host Dashboard; only the fragment class
                // differs.
                Fragment fragment = new revert_balance();
                fragment.setArguments(bundle);
                ((Dashboard) context).load_fragment(fragment);
            }
        });

        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mob_no = (String) ((HashMap)member.get(position)).get("mobileNumber");

                Bundle bundle = new Bundle();
                bundle.putString("mob_no", mob_no);
                Fragment fragment = new send_balance();
                fragment.setArguments(bundle);
                ((Dashboard) context).load_fragment(fragment);
            }
        });

    }

    @Override
    public user_list.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false so RecyclerView can attach the row itself while the
        // parent still supplies layout params; font setup then runs for each new holder.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lt_show_member, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new user_list.MyViewHolder(itemView);
    }


    /**
     * Looks up every row view once per holder so binding only sets values; txv_1 to txv_4 and
     * txv_d carry company, mobile, date, current balance and utility balance in that order.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView companyNameView, statusTextView, mobileNumberView, addDateView, currentBalanceView, utilityBalanceView;
        Button statusButton, revertButton, sendButton;
        GifImageView loaderView;
        RelativeLayout snackbarLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            companyNameView = (TextView) itemView.findViewById(R.id.txv_1);
            statusTextView = (TextView) itemView.findViewById(R.id.txv_status);
            mobileNumberView = (TextView) itemView.findViewById(R.id.txv_2);
            addDateView = (TextView) itemView.findViewById(R.id.txv_3);
            currentBalanceView = (TextView) itemView.findViewById(R.id.txv_4);
            statusButton = (Button) itemView.findViewById(R.id.btn_status);
            loaderView = (GifImageView) itemView.findViewById(R.id.gifImageView);
            snackbarLayout = (RelativeLayout) itemView.findViewById(R.id.utilRl3);
            revertButton = (Button) itemView.findViewById(R.id.btn_revert);
            sendButton = (Button) itemView.findViewById(R.id.btn_send);
            utilityBalanceView = (TextView) itemView.findViewById(R.id.txv_d);
        }

    }

}
