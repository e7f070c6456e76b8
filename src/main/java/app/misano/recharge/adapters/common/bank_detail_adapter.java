/*
 * Shows bank account details: name, address, IFSC code and account number, one row per HashMap
 * record in the static blist. No conversion is done. Each value is cast to CharSequence and placed
 * in the matching text view, which MyViewHolder finds once.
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

public class bank_detail_adapter extends RecyclerView.Adapter<bank_detail_adapter.MyViewHolder>
{
    private Context context;
    /**
     * Static, so every instance displays the list passed to the latest constructor. getItemCount
     * reads its size on each layout.
     */
    public static ArrayList blist;

    public bank_detail_adapter(Context context, ArrayList req)
    {
        this.blist = req;
    }

    @Override
    public int getItemCount()
    {
        return blist.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        // Each value must be a CharSequence or null. A null value leaves the TextView empty, and
        // any other type throws ClassCastException.
        holder.bankName.setText((CharSequence) ((HashMap) blist.get(position)).get("bankName"));
        holder.bankAddress.setText((CharSequence) ((HashMap) blist.get(position)).get("bankAddress"));
        holder.ifscCode.setText((CharSequence)((HashMap)  blist.get(position)).get("ifscCode"));
        holder.accountNumber.setText((CharSequence) ((HashMap)  blist.get(position)).get("accountNumber"));

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_bank_detail, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),
                "SERIF", "fonts/open-sans.regular.ttf");

        ReplaceFont.replaceFonts( (ViewGroup)itemView);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView bankName, bankAddress, ifscCode, accountNumber;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bankName);
            bankAddress = (TextView) itemView.findViewById(R.id.bankAddress);
            ifscCode = (TextView) itemView.findViewById(R.id.ifscCode);
            accountNumber = (TextView) itemView.findViewById(R.id.accountNumber);

        }
    }
}
