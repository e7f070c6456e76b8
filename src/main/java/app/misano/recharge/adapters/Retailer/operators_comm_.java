/*
 * Lists commission figures per operator, one row per map in the given list, showing the operator
 * name, recharge amount and commission amount with a rupee sign. The list is stored in a static
 * field assigned through the class name, so creating any instance replaces the data for all of
 * them. getItemCount follows that shared list, and binding reads it by position.
 */
package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class operators_comm_ extends RecyclerView.Adapter<operators_comm_.MyViewHolder> {
    private Context context;
    public static ArrayList report;

    public operators_comm_(Context context, ArrayList report) {
        operators_comm_.report = report;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_operators_commission, parent, false);
        String fontPath = "fonts/open-sans.regular.ttf";
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", fontPath);
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.operatorName.setText((CharSequence) ((HashMap) report.get(position)).get("operatorName"));
        // The recharge amount is shown as given, with no currency sign, and must be a
        // CharSequence.
        holder.rechargeAmount.setText((CharSequence) ((HashMap) report.get(position)).get("rechargeAmount"));
        // The String cast makes a non-String commissionAmount throw ClassCastException; a missing
        // one is concatenated as the text "null", giving ₹null, while "12.50" shows as ₹12.50.
        holder.commissionAmount.setText("\u20B9" + (String) ((HashMap) report.get(position)).get("commissionAmount"));

    }

    @Override
    public int getItemCount() {
        return report.size();
    }

    /**
     * Holds the three text views, found once when the row is created, so that binding only sets
     * text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView commissionAmount;
        private operators_comm_ adapter;
        TextView operatorName;
        TextView rechargeAmount;

        public MyViewHolder(operators_comm_ ownerAdapter, View view) {
            super(view);
            // This id must name a TextView in this row layout, or the cast throws or the field is
            // null.
            this.operatorName = (TextView)view.findViewById(R.id.commission_operator_name);
            this.rechargeAmount = (TextView)view.findViewById(R.id.rechargeAmount);
            this.commissionAmount = (TextView)view.findViewById(R.id.commissionAmount);
        }
    }
}
