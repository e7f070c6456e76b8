/*
 * Lists recharge offers, each row showing a description and a button labeled with the offer amount
 * from the map's rs value. Tapping the button writes that amount into the static amount field of
 * the prepaid or dth fragment, puts the cursor at its end and finishes the Offers activity, so the
 * context must be that activity. Only the exact types "prepaid" and "dth" act; for any other
 * rechargeType a tap does nothing and the screen stays open.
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

import app.misano.recharge.Activity.Offers;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.Retailer.dth;
import app.misano.recharge.fragment.Retailer.prepaid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class offer_adapter extends RecyclerView.Adapter<offer_adapter.MyViewHolder> {
    Context c;
    public static ArrayList plans;
    String rechargeType;

    /**
     * Epoch seconds are scaled to milliseconds and formatted as dd-MM-yyyy; "172800" is 172800000
     * ms, which reads 03-01-1970 where the device zone is UTC.
     */
    public String getDate(CharSequence s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(Long.parseLong((String) s) * 1000);
        String dateString = DateFormat.format("dd-MM-yyyy ", cal).toString();
        return dateString;
    }

    public offer_adapter(Context context, ArrayList plans, String rechargeType) {
        this.c = context;
        // plans is static, so this replaces the list read by every instance and by listeners bound
        // earlier.
        this.plans = plans;
        this.rechargeType = rechargeType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_offer, parent, false);
        String fontPath = "fonts/open-sans.regular.ttf";
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", fontPath);
        ReplaceFont.replaceFonts( (ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.desc.setText((CharSequence) ((HashMap) plans.get(position)).get("desc"));
        // Concatenation turns a missing rs into the label "₹ null", while the click handler casts
        // rs and calls toString on it, so a missing rs throws only when tapped.
        holder.amountButton.setText("\u20B9 " + ((HashMap) plans.get(position)).get("rs"));
        holder.amountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // rechargeType must be non-null because contentEquals is called on it; the
                // comparison is case-sensitive.
                if (rechargeType.contentEquals("prepaid")) {
                    prepaid.amount.setText((CharSequence) ((HashMap) plans.get(position)).get("rs"));
                    // The selection index is the amount's length, placing the cursor after its
                    // last digit before the activity closes.
                    prepaid.amount.setSelection(((HashMap) plans.get(position)).get("rs").toString().length());
                    ((Offers) c).finish();
                } else if (rechargeType.contentEquals("dth")) {
                    dth.amount.setText((CharSequence) ((HashMap) plans.get(position)).get("rs"));
                    dth.amount.setSelection(((HashMap) plans.get(position)).get("rs").toString().length());
                    ((Offers) c).finish();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private offer_adapter adapter;
        Button amountButton;
        TextView desc;

        public MyViewHolder(offer_adapter ownerAdapter, View view) {
            super(view);
            this.desc = (TextView)view.findViewById(R.id.description);
            this.amountButton = (Button)view.findViewById(R.id.amountButton);
        }
    }
}
