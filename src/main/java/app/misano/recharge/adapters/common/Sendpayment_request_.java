/*
 * Shows the user's sent payment requests in a RecyclerView, one row per HashMap record. Each row
 * shows the bank, date, ids, both remarks, the requested amount and a coloured status word.
 * onCreateViewHolder inflates the shared payment-request row layout, and MyViewHolder finds its
 * text views once. onBindViewHolder then fills them for each position, with dates from getDate,
 * which reads seconds since the epoch.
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

public class Sendpayment_request_ extends RecyclerView.Adapter<Sendpayment_request_.MyViewHolder>
{
    private Context context;
    /**
     * Static, so every instance reads the list passed to the most recent constructor.
     */
    public static ArrayList request;

    public Sendpayment_request_(Context context, ArrayList request_)
    {
        // Kept for onBindViewHolder, which reads status colours from this context's resources.
        this.context = context;
        this.request = request_;
    }

    /**
     * Converts a String of seconds to milliseconds and formats it with a 24-hour clock: "3600"
     * gives 01-01-70 01:00 when the device zone is UTC. The trailing space is part of the pattern.
     * Null or non-numeric text throws NumberFormatException.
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
        return request.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        holder.bankName.setText((CharSequence) ((HashMap)request.get(position)).get("bankName"));
        holder.date.setText(getDate((CharSequence) ((HashMap)request.get(position)).get("addDate")));
        holder.paymentId.setText((CharSequence)((HashMap)  request.get(position)).get("paymentId"));
        holder.userRemark.setText((CharSequence) ((HashMap)  request.get(position)).get("userRemark"));
        holder.adminRemark.setText((CharSequence) ((HashMap) request.get(position)).get("adminRemark"));
        // String concatenation turns a missing amount into "₹ null" rather than throwing.
        holder.requestAmount.setText("₹ "+(String) ((HashMap) request.get(position)).get("requestAmount"));

        // Each branch writes the status text as well as its colour. A status other than Pending,
        // Success or Cancel therefore leaves the text view as it was, and a null status throws.
        if(((String)((HashMap) request.get(position)).get("status")).contentEquals("Pending")){
            holder.statusText.setText((CharSequence) ((HashMap) request.get(position)).get("status"));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.status_pending));
        }else if(((String)((HashMap) request.get(position)).get("status")).contentEquals("Success")){
            holder.statusText.setText((CharSequence) ((HashMap) request.get(position)).get("status"));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.complaint_solved));
        }else if(((String)((HashMap) request.get(position)).get("status")).contentEquals("Cancel")){
            holder.statusText.setText((CharSequence) ((HashMap) request.get(position)).get("status"));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.complaint_cancelled));
        }
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_payment_request, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),
                "SERIF", "fonts/open-sans.regular.ttf");

        ReplaceFont.replaceFonts( (ViewGroup)itemView);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView date, bankName, paymentId, userRemark, adminRemark,statusText,requestAmount;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bankName);
            date = (TextView) itemView.findViewById(R.id.dat);
            paymentId = (TextView) itemView.findViewById(R.id.paymentId);
            userRemark = (TextView) itemView.findViewById(R.id.userRemark);
            adminRemark = (TextView) itemView.findViewById(R.id.adminRemark);
            statusText = (TextView) itemView.findViewById(R.id.status);
            requestAmount = (TextView) itemView.findViewById(R.id.request_amount);
        }
    }
}
