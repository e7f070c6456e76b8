/*
 * Supplies two-line name suggestion rows to an ArrayAdapter consumer. R.id.first shows the entry
 * from the list given to the constructor, which is kept in a static field. R.id.second shows the
 * entry at the same position in frag_user_list.list. getView inflates the res layout on each call
 * and applies the font before filling the views.
 */
package app.misano.recharge.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.fragment.others.frag_user_list;

import java.util.List;

public class suggestion_adapter_name extends ArrayAdapter {
    private Context context;
    public static List suggestionList;
    private int res;


    public suggestion_adapter_name(Context context,int res,List suggList1) {
        super(context, res,suggList1);

        this.suggestionList=suggList1;
        this.res=res;

    }

    @Override
    public int getCount() {
        return suggestionList.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(this.res, parent, false);
        ReplaceFont.ReplaceDefaultFont(parent.getContext(),"SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup) v);
        TextView first_text = (TextView)v.findViewById(R.id.first);
        TextView second_text = (TextView)v.findViewById(R.id.second);
        first_text.setText((CharSequence) (this.getItem(position)));
        // The position comes from suggestionList's count, so frag_user_list.list must stay aligned
        // with it and be at least as long.
        second_text.setText((CharSequence) (frag_user_list.list.get(position)));

        return v;

    }
}
