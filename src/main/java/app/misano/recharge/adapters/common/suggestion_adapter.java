/*
 * Supplies two-line suggestion rows to an ArrayAdapter consumer from two parallel lists. The first
 * list gives each row's item, count and id and fills R.id.second, and the second list fills
 * R.id.first. Both lists are held in static fields that each new adapter replaces. getView
 * inflates the res layout on each call, applies the font, and then fills both text views.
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

import java.util.List;

public class suggestion_adapter extends ArrayAdapter {
    private Context context;
    public static List suggestionList;
    public static List suggestionList2;
    private int res;


    public suggestion_adapter(Context context,int res,List suggList1,List suggList2) {
        super(context, res,suggList1);

        this.suggestionList=suggList1;
        this.suggestionList2=suggList2;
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
        // Indexed by the same position as suggestionList, so suggestionList2 must be at least as
        // long, or get throws IndexOutOfBoundsException.
        first_text.setText((CharSequence) (this.suggestionList2.get(position)));
        second_text.setText((CharSequence) (this.getItem(position)));

        return v;

    }
}
