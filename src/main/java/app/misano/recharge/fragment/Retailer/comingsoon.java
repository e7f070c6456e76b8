/*
 * Shows a static "coming soon" screen by inflating coming_soon_frag, with no data loading, font
 * handling or toolbar changes.
 */
package app.misano.recharge.fragment.Retailer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.misano.recharge.R;

public class comingsoon extends Fragment {
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.coming_soon_frag,container,false);
        return view;
    }
}
