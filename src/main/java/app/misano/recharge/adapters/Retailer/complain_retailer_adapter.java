/*
 * Lists a retailer's complaints, one row per map in the given list, with the complaint text, admin
 * remark, dates, solver and a colored status. Dates arrive as epoch-second strings and getDate
 * turns them into dd-MM-yyyy text before display. Status text and color are set only when the
 * status equals Pending, Solved or Cancel, each with its own color resource. The list sits in a
 * static field shared by every instance of the adapter.
 */
package app.misano.recharge.adapters.Retailer;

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

public class complain_retailer_adapter extends RecyclerView.Adapter<complain_retailer_adapter.MyViewHolder> {
    private Context context;
    public static ArrayList complain;

    /**
     * Parses the string as epoch seconds and multiplies by 1000, since setTimeInMillis takes
     * milliseconds; a value that is not a decimal integer throws NumberFormatException, and a
     * non-String throws ClassCastException.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000);
        String dateString = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return dateString;
    }

    public complain_retailer_adapter(Context context, ArrayList complain) {
        // context is kept because binding reads color resources through it, so it must not be
        // null.
        this.context = context;
        this.complain = complain;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_complaint_retailer, parent, false);
        String fontPath = "fonts/open-sans.regular.ttf";
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", fontPath);
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.complain.setText((CharSequence) ((HashMap) complain.get(position)).get("complain"));
        holder.adminRemark.setText((CharSequence) ((HashMap) complain.get(position)).get("adminRemark"));
        // addDate is always formatted, so every row needs a numeric addDate string; "86400" shows
        // as "Complaint Date: 02-01-1970 " where the device zone is UTC.
        holder.addDate.setText("Complaint Date: " + getDate((CharSequence) ((HashMap) complain.get(position)).get("addDate")));
        // A solveDate of "0" marks an unsolved complaint and clears the field instead of formatting,
        // which would otherwise show 01-01-1970. A missing solveDate throws NullPointerException.
        if (!((String) ((HashMap) complain.get(position)).get("solveDate")).contentEquals("0")) {
            holder.solveDate.setText(getDate((CharSequence) ((HashMap) complain.get(position)).get("solveDate")));
        } else {
            holder.solveDate.setText("");
        }
        holder.solveBy.setText((CharSequence) ((HashMap) complain.get(position)).get("solveBy"));

        // status must be a non-null String and is compared case-sensitively. A value other than
        // Pending, Solved or Cancel sets neither text nor color, so a recycled row keeps the
        // status text and color of the complaint it showed before.
        if (((String) ((HashMap) complain.get(position)).get("status")).contentEquals("Pending")) {
            holder.status.setText((CharSequence) ((HashMap) complain.get(position)).get("status"));
            holder.status.setTextColor(context.getResources().getColor(R.color.status_pending));

        } else if (((String) ((HashMap) complain.get(position)).get("status")).contentEquals("Solved")) {
            holder.status.setText((CharSequence) ((HashMap) complain.get(position)).get("status"));
            holder.status.setTextColor(context.getResources().getColor(R.color.complaint_solved));
        } else if (((String) ((HashMap) complain.get(position)).get("status")).contentEquals("Cancel")) {
            holder.status.setText((CharSequence) ((HashMap) complain.get(position)).get("status"));
            holder.status.setTextColor(context.getResources().getColor(R.color.complaint_cancelled));
        }


    }

    @Override
    public int getItemCount() {
        return complain.size();
    }

    /**
     * Finds the six text views once per inflated row so that binding does no view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView addDate;
        TextView adminRemark;
        TextView complain;
        private complain_retailer_adapter adapter;
        TextView solveBy;
        TextView solveDate;
        TextView status;

        public MyViewHolder(complain_retailer_adapter ownerAdapter, View view) {
            super(view);
            this.complain = (TextView)view.findViewById(R.id.complain);
            this.status = (TextView)view.findViewById(R.id.status);
            this.adminRemark = (TextView)view.findViewById(R.id.adminRemark);
            this.solveDate = (TextView)view.findViewById(R.id.solveDate);
            this.solveBy = (TextView)view.findViewById(R.id.solveBy);
            this.addDate = (TextView)view.findViewById(R.id.addDate);
        }
    }
}
