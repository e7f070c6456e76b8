/*
 * Shows a list of zones read from two parallel string-array resources, pairing the name and code
 * at each index into a map and handing the list to the state_code adapter. The host must be
 * Browse_Plans, whose toolbar and linear_scroll are hidden when the view is created. Once the
 * adapter is attached, a layout animation plays over the rows.
 */
package app.misano.recharge.fragment.Retailer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import app.misano.recharge.Activity.Browse_Plans;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.adapters.Retailer.state_code;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class State_code_list extends Fragment {
    private View view;
    private RecyclerView rv;

    private LinearLayoutManager linearLayoutManager;
    private List zone_name,zone_code;
    private ArrayList Zone = new ArrayList();
    private Browse_Plans browse_plans;

    public State_code_list() {}

    /**
     * Must run after setAdapter, because it calls getAdapter() on the list.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation);
        recyclerView.setLayoutAnimation(controller);
        // Rebinding the rows is what lets the scheduled animation play on the items now on screen.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_state_code_list, container, false);

        browse_plans = (Browse_Plans) getActivity();
        // Nothing in this fragment makes these two views visible again.
        browse_plans.toolbar.setVisibility(View.GONE);
        browse_plans.linear_scroll.setVisibility(View.GONE);

        ReplaceFont.ReplaceDefaultFont(getActivity(),"SERIF","fonts/open-sans.regular.ttf");

        rv=(RecyclerView)view.findViewById(R.id.rv);

        linearLayoutManager=new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);

        zone_name = Arrays.asList(getResources().getStringArray(R.array.zone_name));
        zone_code = Arrays.asList(getResources().getStringArray(R.array.zone_code));

        // Zone is a field kept across view re-creation, so without this clear a second
        // onCreateView would append the rows again, giving 10 rows instead of 5 for five zones.
        Zone.clear();
        // The loop is bounded by the names, so zone_code needs at least as many entries or get(i)
        // throws IndexOutOfBoundsException; extra codes are ignored.
        for(int i=0;i<zone_name.size();i++) {
            HashMap state_creater = new HashMap();
            state_creater.put("zone_name", zone_name.get(i));
            state_creater.put("zone_code", zone_code.get(i));
            Zone.add(state_creater);
        }

        state_code myadapter = new state_code(getContext(),Zone);
        rv.setAdapter(myadapter);

        runLayoutAnimation(rv);

        return view;
    }
}
