/*
 * Lists zones by name. When one is tapped, its zone_code goes to the hosting Browse_Plans activity
 * and a loading dialog is shown. The zone list and the loader are static, so they hold the values
 * from the latest constructor and the latest tap.
 */
package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.misano.recharge.Activity.Browse_Plans;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class state_code extends RecyclerView.Adapter<state_code.MyViewHolder>
{
    Context context;
    public static ArrayList zone;

    public static CustomLoader loader;

    public state_code(Context context, ArrayList zones)
    {
        this.context = context;
        this.zone = zones;
    }

    @Override
    public int getItemCount()
    {
        return zone.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        // Each element must be a HashMap with zone_name and zone_code entries.
        holder.zoneName.setText((CharSequence)((HashMap)zone.get(position)).get("zone_name"));

        // The listener captures the position it was bound with, and rebinding a recycled row
        // replaces it.
        holder.zoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new loader is made on every tap and stored in the static field, where it can
                // still be reached after this method returns.
                loader=new CustomLoader(context,android.R.style.Theme_Translucent_NoTitleBar);

                String zoneCode = ((String)((HashMap)zone.get(position)).get("zone_code")).toString();
                ((Browse_Plans)context).get_request(zoneCode);
                loader.show();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_state_code, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),
                "SERIF", "fonts/open-sans.regular.ttf");

        ReplaceFont.replaceFonts( (ViewGroup)itemView);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView zoneName;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            zoneName = (TextView) itemView.findViewById(R.id.zoneName);

        }
    }
}
