/*
 * Lists recharge plans, one row per map in the given list, and lets the user pick one to fill in
 * an amount field. Binding writes talktime, description and validity text and puts the plan's
 * recharge_value, after a rupee sign, on a button. Tapping the button copies that value into the
 * static amount field of the prepaid fragment when the recharge type is "prepaid", or of the dth
 * fragment for any other type. It then moves the cursor to the end of that field and finishes the
 * Browse_Plans activity, so the context passed in must be that activity.
 */
package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.misano.recharge.Activity.Browse_Plans;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.Retailer.dth;
import app.misano.recharge.fragment.Retailer.prepaid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class browse_plans_adapter extends RecyclerView.Adapter<browse_plans_adapter.MyViewHolder> {
    Context c;
    public static ArrayList plans;
    String rechargeType;

    /**
     * Treats the string as seconds since the Unix epoch and multiplies by 1000 for Calendar's
     * milliseconds; "86400" becomes 86400000 ms, which reads 02-01-1970 where the device zone is
     * UTC. The pattern ends in a space, so the result carries a trailing space, and a non-numeric
     * string throws NumberFormatException.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000);
        String dateString = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return dateString;
    }

    public browse_plans_adapter(Context context, ArrayList plans, String rechargeType) {
        this.c = context;
        // plans is static, so this assignment replaces the list seen by every instance and by
        // click listeners already bound, since they read plans only when tapped.
        this.plans = plans;
        this.rechargeType = rechargeType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_plan, parent, false);
        String fontPath = "fonts/open-sans.regular.ttf";
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", fontPath);
        ReplaceFont.replaceFonts( (ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.talktime.setText("Talktime: \u20B9 " + ((HashMap) plans.get(position)).get("recharge_talktime"));
        holder.description.setText((CharSequence) ((HashMap) plans.get(position)).get("recharge_description"));
        holder.validity.setText("Validity: " + ((HashMap) plans.get(position)).get("recharge_validity"));
        holder.rechargeButton.setText("\u20B9 " + ((HashMap) plans.get(position)).get("recharge_value"));
        // Each bind sets a new listener, replacing the one from the row's previous position, so a
        // recycled button acts on the plan it now shows.
        holder.rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // contentEquals is case-sensitive, so any type other than exactly "prepaid" takes
                // the dth branch, and a null rechargeType throws here.
                if (rechargeType.contentEquals("prepaid")) {
                    prepaid.amount.setText((CharSequence) ((HashMap) plans.get(position)).get("recharge_value"));
                    // Selecting at the text length puts the cursor after the last character; for
                    // "199" that is index 3.
                    prepaid.amount.setSelection(((HashMap) plans.get(position)).get("recharge_value").toString().length());
                } else {
                    dth.amount.setText((CharSequence) ((HashMap) plans.get(position)).get("recharge_value"));
                    dth.amount.setSelection(((HashMap) plans.get(position)).get("recharge_value").toString().length());
                }

                ((Browse_Plans) c).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private browse_plans_adapter adapter;
        Button rechargeButton;
        TextView description;
        TextView talktime;
        TextView validity;

        public MyViewHolder(browse_plans_adapter ownerAdapter, View view) {
            super(view);
            this.talktime = (TextView)view.findViewById(R.id.talktime);
            this.description = (TextView)view.findViewById(R.id.description);
            this.validity = (TextView)view.findViewById(R.id.validity);
            this.rechargeButton = (Button)view.findViewById(R.id.amountButton);
        }
    }
}
