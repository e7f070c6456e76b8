/*
 * Shows one category of recharge plans, filtered from the static Browse_Plans.Plans list. The
 * "type" argument is matched against each plan's "recharge_short_description". The "rtype"
 * argument picks the prepaid or DTH mode for the adapter. The fragment also makes the host
 * activity's toolbar and scroll strip visible. When matches exist they fill a vertical
 * RecyclerView; when the source list has plans but none match, a no-data view appears.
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
import android.widget.RelativeLayout;

import app.misano.recharge.R;
import app.misano.recharge.Activity.Browse_Plans;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.adapters.Retailer.browse_plans_adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class frag_browse_plans extends Fragment {

    private RecyclerView rv;
    private String recharge_type, from;
    private LinearLayoutManager linearLayoutManager;
    private Browse_Plans b_plans;
    /**
     * Holds the filtered plans handed to the adapter; it is rebuilt on each call.
     */
    private ArrayList Plans_type = new ArrayList();
    private View view;
    private RelativeLayout noData;

    private void runAdapter_dth(String rc_type) {
        if (Plans_type != null) {
            Plans_type.clear();
        }
        // get Dth_plans sub_category wise
        for (int i = 0; i < Browse_Plans.Plans.size(); i++) {
            // contentEquals is an exact, case-sensitive match: type "Topup" keeps only plans whose
            // description is exactly "Topup".
            if (((String) ((HashMap) Browse_Plans.Plans.get(i)).get("recharge_short_description")).contentEquals(rc_type)) {
                Plans_type.add(Browse_Plans.Plans.get(i));
            }
        }
        // The no-data view appears only when plans exist but none match. An empty source list
        // leaves the no-data view hidden and the RecyclerView empty.
        if (Plans_type.size() == 0 && Browse_Plans.Plans.size() != 0) {
            noData.setVisibility(View.VISIBLE);
        }
        //finally show adapter
        browse_plans_adapter v = new browse_plans_adapter(getContext(), Plans_type, "dth");
        rv.setAdapter(v);
    }

    /**
     * Same filtering as the DTH path, except the adapter is created in "prepaid" mode.
     */
    private void runAdapter_prepaid(String rc_type) {
        if (Plans_type != null) {
            Plans_type.clear();
        }
        // get Prepaid_plans sub_category wise
        for (int i = 0; i < Browse_Plans.Plans.size(); i++) {
            if (((String) ((HashMap) Browse_Plans.Plans.get(i)).get("recharge_short_description")).contentEquals(rc_type)) {
                Plans_type.add(Browse_Plans.Plans.get(i));
            }
        }
        if (Plans_type.size() == 0 && Browse_Plans.Plans.size() != 0) {
            noData.setVisibility(View.VISIBLE);
        }
        //finally show adapter
        browse_plans_adapter v = new browse_plans_adapter(getContext(), Plans_type, "prepaid");
        rv.setAdapter(v);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_browse_plans, container, false);
        b_plans = (Browse_Plans) getActivity();
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        rv = (RecyclerView) view.findViewById(R.id.rv);
        noData = (RelativeLayout) view.findViewById(R.id.rl3);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        b_plans.toolbar.setVisibility(View.VISIBLE);
        b_plans.linear_scroll.setVisibility(View.VISIBLE);

        // Both arguments are read without a null check, so this fragment needs a Bundle holding
        // them.
        recharge_type = getArguments().getString("type");
        from = getArguments().getString("rtype");
        // Any "rtype" other than "prepaid" takes the DTH path.
        if (from.contentEquals("prepaid")) {
            runAdapter_prepaid(recharge_type);
        } else {
            runAdapter_dth(recharge_type);
        }
        return view;
    }
}
