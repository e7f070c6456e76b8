/*
 * Shows the static contact layout inside the Dashboard activity, sets the activity's heading to
 * "Contact Us" and applies the app font to the default and to every view of this screen.
 */
package app.misano.recharge.fragment.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

public class contact_us extends Fragment{
    private Dashboard dashboard;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");


        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Contact Us");
        dashboard.heading.setTextSize(16);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() here is the view returned from onCreateView, so the font pass covers the whole
        // contact layout.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());

    }
}
