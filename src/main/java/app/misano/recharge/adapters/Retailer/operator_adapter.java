/*
 * Backs a spinner of operators, one entry per map in the given list, each showing the operator
 * name and an icon that Picasso fetches from the map's imgUrl. getView inflates a new row on every
 * call, whether or not a view is offered for reuse. It then applies the Open Sans font and starts
 * the image load, which shows a placeholder until the image arrives.
 */
package app.misano.recharge.adapters.Retailer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class operator_adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflter;
    private ArrayList operator_list;

    public operator_adapter(Context context, ArrayList operator_list) {
        this.context = context;
        this.operator_list = operator_list;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        // The entry count is the list size; the list is read on each call, so its size at display
        // time decides how many entries the spinner offers.
        return operator_list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Inflating with a null parent means the layout parameters declared on the row's root are
        // not applied.
        view = inflter.inflate(R.layout.row_operator_spinner, null);
        String fontPath = "fonts/open-sans.regular.ttf";
        ReplaceFont.ReplaceDefaultFont(parent.getContext(), "SERIF", fontPath);
        ReplaceFont.replaceFonts((ViewGroup) view);

        ImageView icon = (ImageView) view.findViewById(R.id.operatorImage);
        TextView operatorName = (TextView) view.findViewById(R.id.spinner_operator_name);

        operatorName.setText((CharSequence) ((HashMap) operator_list.get(position)).get("operatorName"));
        // toString is called on imgUrl, so each map needs that key or this throws
        // NullPointerException; fit() waits until the ImageView is measured and scales the image
        // to its bounds.
        Picasso.with(context).load(((HashMap) operator_list.get(position)).get("imgUrl").toString())
                .placeholder(R.drawable.operator_placeholder).fit()
                .into(icon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

        return view;
    }
}
