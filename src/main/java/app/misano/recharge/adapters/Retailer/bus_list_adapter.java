/*
 * Shows bus rows whose content comes from the row layout alone; binding sets no data and only
 * attaches a click handler. Tapping any row builds a new bus_details fragment and hands it to the
 * Dashboard activity's load_fragment, so the context given to the constructor must be a Dashboard.
 * Every row opens the same kind of fragment with no per-row arguments.
 */
package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.Retailer.bus_details;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class bus_list_adapter extends RecyclerView.Adapter<bus_list_adapter.MyViewHolder> {
    Context c;
    public static ArrayList report;

    /**
     * Reads the string as epoch seconds, scales to milliseconds and formats day, month, two-digit
     * year and 24-hour time; "3600" gives 01-01-70 01:00 where the device zone is UTC.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000);
        String dateString = DateFormat.format("dd-MM-yy HH:mm ", cal).toString();
        return dateString;
    }

    public bus_list_adapter(Context context) {
        this.c = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_bus_list, parent, false);
        String fontPath = "fonts/open-sans.regular.ttf";
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", fontPath);
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The listener does not use position, so a recycled row behaves the same whatever item it
        // is bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh fragment is built on every tap and not reused.
                bus_details bus_details = new bus_details();
                ((Dashboard) c).load_fragment(bus_details);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always shows a fixed number of rows
        return 8;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private bus_list_adapter adapter;
        LinearLayout layout;

        public MyViewHolder(bus_list_adapter ownerAdapter, View view) {
            super(view);
            this.layout = (LinearLayout)view.findViewById(R.id.layout);
        }
    }
}
