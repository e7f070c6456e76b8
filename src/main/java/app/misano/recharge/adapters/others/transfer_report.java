/*
 * Binds fund transfer rows, each a HashMap of strings, into transfer_report_item views showing
 * company, mobile number, rupee-prefixed amount, and a date and time derived from the addDate
 * seconds value.
 */
package app.misano.recharge.adapters.others;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class transfer_report extends RecyclerView.Adapter<transfer_report.MyViewHolder>{
    /**
     * Static list of row maps, replaced by each new adapter for every instance.
     */
    public static ArrayList transfer;
    private Context context;

    public transfer_report(Context context, ArrayList transfer){
        this.transfer=transfer;
    }
    /**
     * Holds the row's text views; the amount uses the rechargeAmount id from the row layout.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private transfer_report adapter;
        TextView companyName,date,mobileNumber,time,transferAmount;
        public MyViewHolder(transfer_report adapter, View view) {
            super(view);
            this.adapter=adapter;
            companyName=(TextView)view.findViewById(R.id.companyName);
            date=(TextView)view.findViewById(R.id.date);
            mobileNumber=(TextView)view.findViewById(R.id.mobileNumber);
            time=(TextView)view.findViewById(R.id.time);
            transferAmount=(TextView)view.findViewById(R.id.rechargeAmount);
        }

    }

    @Override
    public transfer_report.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View ItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transfer_report_item, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) ItemView);
        transfer_report.MyViewHolder myViewHolder = new MyViewHolder(this,ItemView);
        return myViewHolder;
    }
    @Override
    public int getItemCount() {
        // Zero rows for an empty list.
        return transfer.size();
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.companyName.setText((String)(((HashMap)transfer.get(position)).get("companyName")));
        holder.date.setText(getDate((String)(((HashMap)transfer.get(position)).get("addDate"))));
        // Date and time both come from the same addDate epoch-seconds string.
        holder.time.setText(getTime((String)(((HashMap)transfer.get(position)).get("addDate"))));
        holder.mobileNumber.setText((String)(((HashMap)transfer.get(position)).get("mobileNumber")));
        // The rupee sign and a space are prepended to the raw stored amount.
        holder.transferAmount.setText("₹ "+(String)(((HashMap)transfer.get(position)).get("transferAmount")));

    }
    /**
     * Epoch seconds times 1000 becomes milliseconds, formatted as "hh:mm a" in the device time
     * zone; for example "43200" gives "12:00 PM" in UTC.
     */
    public String getTime(CharSequence s){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000L);
        String time = DateFormat.format("hh:mm a", cal).toString();
        return time;
    }
    /**
     * Same conversion as getTime, formatted as "dd-MM-yyyy " with a trailing space.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000L);
        String date = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return date;
    }
}
