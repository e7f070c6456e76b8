/*
 * Shows utility payment transactions in a RecyclerView, one row per HashMap keyed by upper-case
 * field names such as PAYMENT_TO, DEBIT and STATUS. The constructor keeps the Context, which
 * onBindViewHolder needs to resolve status colours. It also stores the list in a static field that
 * each new adapter replaces. onCreateViewHolder inflates the row and applies the font before
 * MyViewHolder finds its views. onBindViewHolder copies each field, converts DATE_TIME with
 * getDate and colours the status by its value.
 */
package app.misano.recharge.adapters.common;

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

public class utility_acc_report extends RecyclerView.Adapter<utility_acc_report.MyViewHolder> {

    private String request_for;
    private Context context;
    public static ArrayList report;
    public utility_acc_report(Context con, ArrayList recentList) {

        context = con;
        report = recentList;
    }
    /**
     * Reads arg as a String count of seconds since the epoch and multiplies it by 1000 for
     * Calendar. For example, "1000" becomes 1000000 ms, which prints "01-01-70 00:16 " in a UTC
     * time zone, trailing space included. Non-numeric text throws NumberFormatException.
     */
    public String getDate(CharSequence arg) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) arg) * 1000L);
        String date = DateFormat.format("dd-MM-yy HH:mm ", cal).toString();
        return date;
    }
    //get size
    @Override public int getItemCount() {
        return report.size();
    }

    @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row_utility_account, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),"SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }
    //init
    @Override public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each value is cast to CharSequence, so the map must hold text rather than numbers under
        // these keys.
        holder.paymentTo.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("PAYMENT_TO"));
        holder.transferType.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("TRANSFERTYPE"));
        holder.mobileNumber.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("MOBILE_NUMBER"));
        holder.dateTime.setText(getDate((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("DATE_TIME")));
        holder.debit.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("DEBIT"));
        holder.finalAmount.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("FINAL_AMOUNT"));

        // STATUS must be present as a String and is compared case-sensitively against four fixed
        // values, each with its own colour. Pending uses penCol, Success uses sucCol, Refund uses
        // refCol and Failure uses failCol.
        if(((String) ((HashMap<String, Object>) this.report.get(position)).get("STATUS")).contentEquals("Pending")){
            holder.status.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("STATUS"));
            holder.status.setTextColor(context.getResources().getColor(R.color.penCol));
        }
        else if(((String) ((HashMap<String, Object>) this.report.get(position)).get("STATUS")).contentEquals("Success")){
            holder.status.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("STATUS"));
            holder.status.setTextColor(context.getResources().getColor(R.color.sucCol));
        }
        else if(((String) ((HashMap<String, Object>) this.report.get(position)).get("STATUS")).contentEquals("Refund")){
            // Here the label is a literal rather than the map value, but the two read the same
            // because the match is exact.
            holder.status.setText("Refund");
            holder.status.setTextColor(context.getResources().getColor(R.color.refCol));
        }
        else if(((String) ((HashMap<String, Object>) this.report.get(position)).get("STATUS")).contentEquals("Failure")){
            holder.status.setText("Failure");
            holder.status.setTextColor(context.getResources().getColor(R.color.failCol));
        }
    }

    //view holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTime;
        TextView debit;
        TextView finalAmount;
        TextView mobileNumber;
        TextView paymentTo;
        TextView status;
        TextView transferType;

        /**
         * Caches each text view once per row; dateTime is found under R.id.date and mobileNumber
         * under R.id.mobileNo.
         */
        public MyViewHolder(final utility_acc_report adapter, final View view) {
            super(view);
            paymentTo = (TextView) view.findViewById(R.id.paymentTo);
            dateTime = (TextView) view.findViewById(R.id.date);
            transferType = (TextView) view.findViewById(R.id.transferType);
            finalAmount = (TextView) view.findViewById(R.id.amt);
            mobileNumber = (TextView) view.findViewById(R.id.mobileNo);
            status = (TextView) view.findViewById(R.id.status);
            debit = (TextView) view.findViewById(R.id.debit);
            finalAmount = (TextView) view.findViewById(R.id.remark);
        }
    }
}
