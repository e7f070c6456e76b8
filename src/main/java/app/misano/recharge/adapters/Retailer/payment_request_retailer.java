/*
 * Binds a list of payment-request records, each a HashMap of strings, to the rows of a
 * RecyclerView. onCreateViewHolder inflates a row, and MyViewHolder looks up its views once.
 * onBindViewHolder then copies the record at each position into those views. The addDate field is
 * a count of seconds that getDate turns into a day-month-year string, and the status field picks
 * one of three icons.
 */
package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class payment_request_retailer extends RecyclerView.Adapter<payment_request_retailer.MyViewHolder>
{
    private Context context;
    /**
     * Static, so every instance reads the list given to the latest constructor. Each element must
     * be a HashMap keyed by field name.
     */
    public static ArrayList request;

    public payment_request_retailer(Context context, ArrayList request_)
    {
        this.request = request_;
    }

    /**
     * Expects a String of whole seconds since the epoch. Multiplying by 1000 gives the
     * milliseconds Calendar needs: "86400" becomes 86400000 ms, printed as 02-01-1970 when the
     * device zone is UTC. A null or non-numeric value throws NumberFormatException.
     */
    public String getDate(CharSequence s)
    {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s)*1000);
        return  DateFormat.format("dd-MM-yyyy ", cal).toString();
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
        holder.userRemark.setText((CharSequence)((HashMap)  request.get(position)).get("userRemark"));
        holder.adminRemark.setText((CharSequence)((HashMap) request.get(position)).get("adminRemark"));

        // Matching is exact and case-sensitive, and a null status throws. Any value other than the
        // three listed sets no icon here.
        if(((String)((HashMap) request.get(position)).get("status")).contentEquals("Pending")){
            holder.statusIcon.setImageResource(R.drawable.ic_status_pending);
        }else if(((String)((HashMap) request.get(position)).get("status")).contentEquals("Success")){
            holder.statusIcon.setImageResource(R.drawable.ic_status_success);
        }else if(((String)((HashMap) request.get(position)).get("status")).contentEquals("Failure")){
            holder.statusIcon.setImageResource(R.drawable.ic_status_failure);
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
        TextView date, bankName, paymentId, userRemark, adminRemark;
        ImageView statusIcon;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bankName);
            date = (TextView) itemView.findViewById(R.id.dat);
            paymentId = (TextView) itemView.findViewById(R.id.paymentId);
            userRemark = (TextView) itemView.findViewById(R.id.userRemark);
            adminRemark = (TextView) itemView.findViewById(R.id.adminRemark);
            statusIcon = (ImageView) itemView.findViewById(R.id.status);
        }
    }
}
