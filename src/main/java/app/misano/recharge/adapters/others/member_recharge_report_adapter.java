/*
 * Binds member recharge report rows, each a HashMap of strings, into member_recharge_report_item
 * views. The addDate value, in epoch seconds, is split into a date and a 12-hour time by getDate
 * and getTime. The status text is coloured by matching "Pending", "Success" or "Failure".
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

public class member_recharge_report_adapter extends RecyclerView.Adapter<member_recharge_report_adapter.MyViewHolder>{
    /**
     * Static list of row maps; each new adapter replaces it for every instance.
     */
    public static ArrayList report;
    private Context context;

    public member_recharge_report_adapter(Context context, ArrayList report){
        this.context=context;
        this.report=report;
    }
    /**
     * Holds the row's text views, looked up once when the holder is created.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private member_recharge_report_adapter adapter;
        TextView companyName,mobileNumber,operatorName,operatorNumber,status,rechargeAmount,time,date, mobileNumberSecondary;

        public MyViewHolder(member_recharge_report_adapter adapter, View view) {
            super(view);
            this.adapter=adapter;
            companyName=(TextView)view.findViewById(R.id.companyName);
            mobileNumber=(TextView)view.findViewById(R.id.member_mobile_number);
            operatorName=(TextView)view.findViewById(R.id.operatorType);
            operatorNumber=(TextView)view.findViewById(R.id.operatorNumber);
            status=(TextView)view.findViewById(R.id.status);
            rechargeAmount=(TextView)view.findViewById(R.id.rechargeAmount);
            time=(TextView)view.findViewById(R.id.time);
            date=(TextView)view.findViewById(R.id.date);
            mobileNumberSecondary=(TextView)view.findViewById(R.id.member_mobile_number);

        }
    }

    @Override
    public member_recharge_report_adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View ItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_recharge_report_item, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) ItemView);
        member_recharge_report_adapter.MyViewHolder myViewHolder = new MyViewHolder(this,ItemView);
        return myViewHolder;
    }
    @Override
    public int getItemCount() {
        return report.size();
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.mobileNumber.setText((String) (((HashMap) report.get(position)).get("mobileNumber")));
        holder.operatorName.setText((String) (((HashMap) report.get(position)).get("operatorName")));
        // The amount is prefixed with the rupee sign and shown as stored, without a space or
        // rounding.
        holder.rechargeAmount.setText("₹" + (String) (((HashMap) report.get(position)).get("rechargeAmount")));
        holder.operatorNumber.setText((String) (((HashMap) report.get(position)).get("operatorNumber")));
        // The same addDate value feeds both the time and the date fields.
        holder.time.setText(getTime((String) (((HashMap) report.get(position)).get("addDate"))));
        holder.date.setText(getDate((String) (((HashMap) report.get(position)).get("addDate"))));
        holder.companyName.setText((String) (((HashMap) report.get(position)).get("companyName")));
        holder.mobileNumberSecondary.setText(((String) (((HashMap) report.get(position)).get("mobileNumber"))));
        // Every row must carry a status, because a missing key makes contentEquals throw. A value
        // outside the three handled ones leaves the status view's text and colour unchanged.
        if (((String) (((HashMap) report.get(position)).get("status"))).contentEquals("Pending")){
            holder.status.setText((String) (((HashMap) report.get(position)).get("status")));
            holder.status.setTextColor(context.getResources().getColor(R.color.status_pending));
        }
        else if (((String) (((HashMap) report.get(position)).get("status"))).contentEquals("Success")) {
            holder.status.setText((String) (((HashMap) report.get(position)).get("status")));
            holder.status.setTextColor(context.getResources().getColor(R.color.status_success));
        }
        else if (((String) (((HashMap) report.get(position)).get("status"))).contentEquals("Failure")) {
            // The text is set from a literal here, whereas the other two branches copy the map
            // value.
            holder.status.setText("Failure");
            holder.status.setTextColor(context.getResources().getColor(R.color.status_failure));
        }
    }

    /**
     * Converts epoch seconds to "dd-MM-yyyy " in the device time zone; for example "0" gives
     * "01-01-1970 " in UTC.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000L);
        String date = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return date;
    }

    /**
     * Converts epoch seconds to a 12-hour clock with AM/PM; for example "3600" gives "01:00 AM" in
     * UTC. A non-numeric value throws NumberFormatException.
     */
    public String getTime(CharSequence s){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000L);
        String time = DateFormat.format("hh:mm a", cal).toString();
        return time;
    }
}
