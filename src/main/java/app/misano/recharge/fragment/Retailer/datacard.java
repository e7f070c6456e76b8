/*
 * Shows the datacard recharge screen. It reuses the shared frag_recharge layout and sets the
 * Dashboard heading to "Datacard Recharge" at size 16, with no data loading of its own.
 */
package app.misano.recharge.fragment.Retailer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

public class datacard extends Fragment {
    private View view;
    private Dashboard dashboard;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() returns the inflated layout for the font pass.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.frag_recharge,container,false);
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        // The host activity must be a Dashboard for the heading to be set.
        dashboard=(Dashboard)getActivity();
        dashboard.heading.setText("Datacard Recharge");
        dashboard.heading.setTextSize(16);

        return view;
    }
}
