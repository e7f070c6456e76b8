/*
 * Lists notifications in a RecyclerView, each row built from a HashMap holding a notification text
 * and an addDate timestamp. The list sits in a static field that each new adapter replaces.
 * onBindViewHolder puts the text straight into the row and passes addDate through getDate to turn
 * it into a readable date.
 */
package app.misano.recharge.adapters.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.misano.recharge.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class message_adapter extends RecyclerView.Adapter<message_adapter.MyViewHolder> {

    private Context context;
    public static ArrayList report;

    public message_adapter(Context con, ArrayList recentList) {
        this.report = recentList;
    }
    /**
     * Treats arg as a String of whole seconds since the epoch and scales it to milliseconds. For
     * example, "86400" becomes 86400000 ms, which shows as "02-01-70 00:00 " in a UTC time zone,
     * trailing space included; the device's default zone is used. A non-numeric value makes
     * Long.parseLong throw NumberFormatException.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row_message, parent, false);
        return new MyViewHolder(this, itemView);
    }
    //init
    @Override public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.notification.setText((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("notification"));
        holder.date.setText(getDate(((CharSequence) ((HashMap<String, Object>) this.report.get(position)).get("addDate"))));

    }

    //view holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView notification;

        public MyViewHolder (final message_adapter adapter, final View view) {
            super(view);
            notification = (TextView) view.findViewById(R.id.notification);
            date = (TextView) view.findViewById(R.id.date);
        }
    }
}
