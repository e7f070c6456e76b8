/*
 * Shows a list of operator entries in a RecyclerView, one row per map in the list given to the
 * constructor. onCreateViewHolder inflates the row layout and applies the regular Open Sans font
 * through ReplaceFont. The holder finds the three text views once, and onBindViewHolder copies the
 * operatorName, rechargeOperatorCode and serviceName values of the map at the row's position into
 * them. The list is held in a static field, so every instance of this adapter shares it and the
 * latest constructor call decides what all of them show.
 */
package app.misano.recharge.adapters.Api;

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

public class operator_code_adapter extends RecyclerView.Adapter<operator_code_adapter.MyViewHolder> {
    private Context context;
    /**
     * Each element must be a HashMap whose three keys map to CharSequence values, or the casts in
     * binding throw ClassCastException.
     */
    public static ArrayList operatorCommission;

    public operator_code_adapter(Context context, ArrayList operatorCommission) {
        this.operatorCommission = operatorCommission;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_operator_code, parent, false);
        String fontPath = "fonts/open-sans.regular.ttf";
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", fontPath);
        ReplaceFont.replaceFonts( (ViewGroup) itemView);
        return new MyViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A missing key yields null, which setText shows as empty text instead of failing.
        holder.operatorName.setText((CharSequence) ((HashMap) operatorCommission.get(position)).get("operatorName"));
        holder.operatorCode.setText((CharSequence) ((HashMap) operatorCommission.get(position)).get("rechargeOperatorCode"));
        holder.serviceName.setText((CharSequence) ((HashMap) operatorCommission.get(position)).get("serviceName"));
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared static list, so it follows whichever list the most
        // recently constructed adapter stored.
        return operatorCommission.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView operatorName;
        TextView operatorCode;
        TextView serviceName;
        private operator_code_adapter adapter;

        public MyViewHolder(operator_code_adapter ownerAdapter, View view) {
            super(view);
            this.operatorName = (TextView)view.findViewById(R.id.operatorName);
            this.operatorCode = (TextView)view.findViewById(R.id.operatorCode);
            this.serviceName = (TextView)view.findViewById(R.id.serviceName);
        }
    }
}
