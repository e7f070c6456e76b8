/*
 * Shows operator commissions in a RecyclerView, one row per HashMap in the list given to the
 * constructor. The list sits in a static field, so each new adapter replaces it for every
 * instance. onCreateViewHolder inflates the commission row and applies the font before
 * MyViewHolder looks up its two text views. onBindViewHolder then reads operatorName, amountType
 * and commissionPercentage from the row's map.
 */
package app.misano.recharge.adapters.common;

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

public class margin_rate extends RecyclerView.Adapter<margin_rate.MyViewHolder> {

    private Context context;
    public static ArrayList operatorCommission;
    public margin_rate(Context con, ArrayList operatorList) {
        this.operatorCommission = operatorList;

    }
    //get size
    @Override public int getItemCount() {
        return operatorCommission.size();
    }

    @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row_commission, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),"SERIF", "fonts/open-sans.regular.ttf");
        // The inflated root is cast to ViewGroup, so the row layout's root must be a container.
        ReplaceFont.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }
    //init
    @Override public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.operatorName.setText((CharSequence) ((HashMap<String, Object>) this.operatorCommission.get(position)).get("operatorName"));
        if(((String) ((HashMap<String, Object>) this.operatorCommission.get(position)).get("amountType")).contentEquals("Percent")) {
            holder.commission.setText((String) ((HashMap<String, Object>) this.operatorCommission.get(position)).get("commissionPercentage") + "%");
        }
        else {
            holder.commission.setText((String) ((HashMap<String, Object>) this.operatorCommission.get(position)).get("commissionPercentage") + "\u20B9");
        }
    }

    //view holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView commission;
        TextView operatorName;

        public MyViewHolder (final margin_rate adapter, final View view) {
            super(view);
            operatorName = (TextView) view.findViewById(R.id.operatorName);
            commission = (TextView) view.findViewById(R.id.commission);
        }
    }
}
