/*
 * Lists received balance transfers, one row per HashMap record with company name, date and amount.
 * Rows are inflated from the received-report layout, and MyViewHolder finds their views once.
 * onBindViewHolder then fills them.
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

public class bRcvd_adapter extends RecyclerView.Adapter<bRcvd_adapter.MyViewHolder>
{
    private Context context;
    /**
     * Static, so every instance shares the list from the most recent constructor.
     */
    public static ArrayList report;
    private String request_for;

    public bRcvd_adapter(Context context, ArrayList reportreq)
    {
        this.report = reportreq;
    }

    /**
     * Reads whole seconds since the epoch and prints a 12-hour time with an AM/PM marker, so a
     * local time of 13:05 shows as 01:05 PM. Null or non-numeric text throws
     * NumberFormatException.
     */
    public String getDate(CharSequence s)
    {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s)*1000);
        return  DateFormat.format("dd-MM-yy hh:mm a", cal).toString();
    }

    @Override
    public int getItemCount()
    {
        return report.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        holder.companyName.setText((CharSequence) ((HashMap)report.get(position)).get("companyName"));
        holder.date.setText(getDate((CharSequence) ((HashMap)report.get(position)).get("addDate")));
        // The amount is shown as text after a rupee sign. It is not parsed, so any string passes
        // through unchanged.
        holder.transferAmount.setText("₹ "+(String)((HashMap)  report.get(position)).get("transferAmount"));

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_received_report, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),
                "SERIF", "fonts/open-sans.regular.ttf");

        ReplaceFont.replaceFonts( (ViewGroup)itemView);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView date, transferAmount, companyName;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.dat);
            transferAmount = (TextView) itemView.findViewById(R.id.transfer_amount);
            companyName = (TextView) itemView.findViewById(R.id.company_name);

        }
    }
}
