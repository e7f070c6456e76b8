/*
 * Renders a ledger of transactions, one row per HashMap record with uppercase keys. Each row shows
 * the payee, transfer type, time, amount in a credit or debit column, running balance and a
 * coloured status. onCreateViewHolder inflates the ledger row, MyViewHolder finds its views once,
 * and onBindViewHolder fills them for each position. DATE_TIME holds seconds since the epoch,
 * which getDate formats.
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

public class ledger_report extends RecyclerView.Adapter<ledger_report.MyViewHolder>
{
    private Context context;
    /**
     * Static, so every instance shares the list passed to the most recent constructor.
     */
    public static ArrayList report;
    private String request_for;

    public ledger_report(Context context, ArrayList reportreq)
    {
        // Needed by onBindViewHolder to resolve status colours from resources.
        this.context = context;
        this.report = reportreq;
    }

    /**
     * Multiplies the seconds string by 1000 and formats it with a 24-hour clock: "0" gives
     * 01-01-70 00:00 when the device zone is UTC. Null or non-numeric text throws
     * NumberFormatException.
     */
    public String getDate(CharSequence s)
    {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s)*1000);
        return  DateFormat.format("dd-MM-yy HH:mm ", cal).toString();
    }

    @Override
    public int getItemCount()
    {
        return report.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        holder.paymentTo.setText((CharSequence) ((HashMap)report.get(position)).get("PAYMENT_TO"));
        holder.transferType.setText((CharSequence)((HashMap)  report.get(position)).get("TRANSFERTYPE"));
        holder.date.setText(getDate((CharSequence) ((HashMap)report.get(position)).get("DATE_TIME")));

        // CREDIT_DEBIT must be non-null and exactly CREDIT or DEBIT to fill a column. The opposite
        // column is blanked because a recycled row may still hold an amount from another record.
        // Any other value writes neither column.
        if(((String)((HashMap) report.get(position)).get("CREDIT_DEBIT")).contentEquals("CREDIT")){
            holder.creditAmount.setText((CharSequence) ((HashMap)report.get(position)).get("AMOUNT"));
            holder.debitAmount.setText("");
        }
        else if(((String)((HashMap) report.get(position)).get("CREDIT_DEBIT")).contentEquals("DEBIT")){
            holder.debitAmount.setText((CharSequence) ((HashMap)report.get(position)).get("AMOUNT"));
            holder.creditAmount.setText("");
        }

        // The balance gets a rupee prefix, and a missing value shows as "₹ null".
        holder.userBalance.setText("₹ "+(String) ((HashMap)  report.get(position)).get("USERBALANCE"));

        holder.status.setText((CharSequence) ((HashMap)  report.get(position)).get("STATUS"));

        // The colour follows the same exact-match rule as the status text set above, so an
        // unlisted status keeps the current colour.
        if(((String)((HashMap) report.get(position)).get("STATUS")).contentEquals("Pending")){
            holder.status.setTextColor(context.getResources().getColor(R.color.status_pending));
        }else if(((String)((HashMap) report.get(position)).get("STATUS")).contentEquals("Success")){
            holder.status.setTextColor(context.getResources().getColor(R.color.status_success));
        }else if(((String)((HashMap) report.get(position)).get("STATUS")).contentEquals("Failure")){
            holder.status.setTextColor(context.getResources().getColor(R.color.status_failure));
        }



    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ledger_report, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),
                "SERIF", "fonts/open-sans.regular.ttf");

        ReplaceFont.replaceFonts( (ViewGroup)itemView);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView cr_heading,db_heading,amt_heading;
        TextView paymentTo,date, transferType,userBalance,creditAmount,debitAmount,status;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            paymentTo = (TextView) itemView.findViewById(R.id.payment_to);
            date = (TextView) itemView.findViewById(R.id.dat);
            transferType = (TextView) itemView.findViewById(R.id.transfer_type);
            userBalance = (TextView) itemView.findViewById(R.id.transfer_amount);

            creditAmount = (TextView) itemView.findViewById(R.id.credit_amount);
            itemView.findViewById(R.id.cr_heading);
            itemView.findViewById(R.id.db_heading);
            itemView.findViewById(R.id.amt_heading);
            debitAmount = (TextView) itemView.findViewById(R.id.debit_amount);

            // userBalance is assigned again here, so the view filled in onBindViewHolder is the
            // one with id user_balance.
            userBalance = (TextView) itemView.findViewById(R.id.user_balance);
            status = (TextView) itemView.findViewById(R.id.status);

        }
    }
}
