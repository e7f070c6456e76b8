package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Rows of the recharge history (written in full by the [reports] work). */
public class recharge_history_retailer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList rows;

    public recharge_history_retailer(Context context, ArrayList rows) {
        this.rows = rows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
