/*
 * Shows complaints as rows, each a HashMap holding complaint text, status, admin remark, added
 * date, solve date and solver. onCreateViewHolder inflates complain_list and replaces its fonts,
 * and onBindViewHolder fills a row, formatting the Unix-second dates with getDate.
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

public class complain_other_adapter extends RecyclerView.Adapter<complain_other_adapter.MyViewHolder> {


    /**
     * Static, so the list from the latest constructed adapter replaces it for all instances.
     */
    public static ArrayList complain;
    private Context context;

    /**
     * The list is held by reference, so changes to it appear after the adapter is notified.
     */
    public complain_other_adapter(Context context, ArrayList complain) {
        this.complain = complain;
    }

    /**
     * Parses a seconds string and formats it as "dd-MM-yyyy " with a trailing space in the
     * device's time zone; for example "172800" becomes 172,800,000 ms, which is 03-01-1970 in UTC.
     */
    public String getDate(CharSequence timeStamp){
        long unixSeconds = Long.parseLong((String) timeStamp);
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds
        String date = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return date;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView complain,status,adminRemark,solveDate,solveBy,addDate;

        public MyViewHolder(View itemView) {
            super(itemView);

            complain= (TextView)itemView.findViewById(R.id.complain);
            status= (TextView)itemView.findViewById(R.id.status);
            adminRemark= (TextView)itemView.findViewById(R.id.adminRemark);
            solveDate= (TextView)itemView.findViewById(R.id.solveDate);
            solveBy= (TextView)itemView.findViewById(R.id.solveBy);
            addDate= (TextView)itemView.findViewById(R.id.addDate);

        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complain_list, parent, false);
        // The SERIF default is overridden on every row creation before this row's views get their
        // fonts replaced.
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", "fonts/open-sans.regular.ttf");

        ViewGroup root = (ViewGroup)itemView;

        //call the Replacefont method to do the change
        ReplaceFont.replaceFonts(root);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return complain.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A missing key leaves a field empty, but a missing addDate makes getDate throw
        // NumberFormatException when parsing null.
        holder.complain.setText((CharSequence) ((HashMap)complain.get(position)).get("complain"));
        holder.status.setText((CharSequence) ((HashMap)complain.get(position)).get("status"));
        holder.adminRemark.setText((CharSequence) ((HashMap)complain.get(position)).get("adminRemark"));
        holder.addDate.setText(getDate((CharSequence) ((HashMap)complain.get(position)).get("addDate")));
        // A solveDate of "0" means no solve time; formatting it would show the epoch date, so the
        // field is cleared. A null solveDate throws here.
        if(!((String) ((HashMap)complain.get(position)).get("solveDate")).contentEquals("0")) {
            holder.solveDate.setText(getDate((CharSequence) ((HashMap) complain.get(position)).get("solveDate")));
        } else {
            holder.solveDate.setText("");
        }
        holder.solveBy.setText((CharSequence) ((HashMap)complain.get(position)).get("solveBy"));

    }

}
