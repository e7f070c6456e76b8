/*
 * Turns the recharge history list into RecyclerView rows. Each bind fills the holder's labels from
 * one HashMap, colours its status and sets up the complaint button, whose click loads
 * complain_retailer on the Dashboard with the row's rechargeId. addDate holds epoch seconds, and
 * getDate and getTime format it in the device's time zone. The context must be a Dashboard,
 * because the click casts it to one.
 */
package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.Retailer.complain_retailer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the recharge history, each a HashMap of strings as frag_recharge_history_retailer stores
 * them. Utility rows have no complainRecord and so no complaint button; a recharge without a
 * complaint ("0") opens complain_retailer for its rechargeId.
 */
public class recharge_history_retailer extends RecyclerView.Adapter<recharge_history_retailer.MyViewHolder> {
    private Context context;
    /**
     * A raw list; each element is cast to HashMap and its values to String on bind.
     */
    private ArrayList recharge;

    public recharge_history_retailer(Context context, ArrayList recharge) {
        this.context = context;
        this.recharge = recharge;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView operatorName, mobileNumber, rechargeAmount, status, date, time, rechargeId, userRcId, operatorNumber;
        Button complain;

        public MyViewHolder(View view) {
            super(view);
            operatorName = (TextView) view.findViewById(R.id.operatorName);
            mobileNumber = (TextView) view.findViewById(R.id.mobileNumber);
            rechargeAmount = (TextView) view.findViewById(R.id.rechargeAmount);
            status = (TextView) view.findViewById(R.id.status);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            rechargeId = (TextView) view.findViewById(R.id.rechargeId);
            userRcId = (TextView) view.findViewById(R.id.userRcId);
            operatorNumber = (TextView) view.findViewById(R.id.operatorNumber);
            complain = (Button) view.findViewById(R.id.complain);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recharge_history_retailer, parent, false);
        // The default-font replacement runs for every row created, and the row's own views are
        // then re-fonted.
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row is final so that the click listener below captures this position's map.
        final HashMap row = (HashMap) recharge.get(position);
        holder.operatorName.setText((String) row.get("operatorName"));
        holder.mobileNumber.setText((String) row.get("mobileNumber"));
        holder.rechargeAmount.setText("₹" + (String) row.get("rechargeAmount"));
        holder.date.setText(getDate((String) row.get("addDate")));
        holder.time.setText(getTime((String) row.get("addDate")));
        holder.rechargeId.setText("Txn Id: " + (String) row.get("rechargeId"));
        holder.userRcId.setText("Ref: " + (String) row.get("userRcId"));
        holder.operatorNumber.setText("Operator Ref: " + (String) row.get("operatorNumber"));

        // Statuses other than Pending, Success and Failure get no colour change here.
        String status = (String) row.get("status");
        holder.status.setText(status);
        if (status.contentEquals("Pending")) {
            holder.status.setTextColor(context.getResources().getColor(R.color.status_pending));
        } else if (status.contentEquals("Success")) {
            holder.status.setTextColor(context.getResources().getColor(R.color.status_success));
        } else if (status.contentEquals("Failure")) {
            holder.status.setTextColor(context.getResources().getColor(R.color.status_failure));
        }

        // "0" means no complaint yet; any other value means one is already filed.
        String complainRecord = (String) row.get("complainRecord");
        // A missing complainRecord, as on utility rows, hides the button; any value shows it.
        holder.complain.setVisibility(complainRecord == null ? View.GONE : View.VISIBLE);
        // For example, "0" gives an enabled "Complain" button, and "1" gives a disabled
        // "Complained" one.
        holder.complain.setEnabled("0".equals(complainRecord));
        holder.complain.setText("0".equals(complainRecord) ? "Complain" : "Complained");
        // A new listener is set on every bind, so a recycled holder opens the complaint for the
        // row it now shows.
        holder.complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_retailer fragment = new complain_retailer();
                Bundle args = new Bundle();
                args.putString("recharge_id", (String) row.get("rechargeId"));
                fragment.setArguments(args);
                ((Dashboard) context).load_fragment(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recharge.size();
    }

    /** Epoch seconds as a day, e.g. "86400" gives "02-01-1970 " on a UTC device. */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // Seconds times 1000 give milliseconds; for example "1700000000" becomes 1700000000000L. s
        // must be a String holding a number, or the cast or the parse throws.
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000L);
        // The trailing space in the pattern is kept in the returned text.
        return DateFormat.format("dd-MM-yyyy ", cal).toString();
    }

    /** Epoch seconds as 12-hour time, e.g. "02:05 PM". */
    public String getTime(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000L);
        // hh gives hours 01 to 12, and a appends AM or PM.
        return DateFormat.format("hh:mm a", cal).toString();
    }
}
