/*
 * Shows the beneficiaries held in the shared remitter_number.Beneficiary_list in a RecyclerView
 * with a fall-down layout animation, and opens add_beneficiary from its add icon. The list is read
 * only at view creation, so it must be filled before this fragment is loaded, as add_beneficiary's
 * getbeneficiarylist does.
 */
package app.misano.recharge.fragment.Retailer;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.adapters.Retailer.beneficiary_list_adapter;

public class beneficiary_list extends Fragment {

    private View view;
    private RecyclerView rv;
    private ImageView addBeneficiary;
    /**
     * Public static and overwritten on every view creation, so other classes reach the current
     * Dashboard and root layout through these, always those of the most recently created instance.
     */
    public static Dashboard dashboard;
    private CustomLoader loader;
    public static RelativeLayout rl;

    private LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.beneficiary_list, container, false);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        rv = (RecyclerView) view.findViewById(R.id.recy);
        addBeneficiary = (ImageView) view.findViewById(R.id.add_beneficiary);

        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        dashboard = (Dashboard) getActivity();
        dashboard.heading.setText("Beneficiary List");
        dashboard.heading.setTextSize(16);
        loader = new CustomLoader(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        // The adapter is attached only when the list has entries; with an empty list the
        // RecyclerView has no adapter and shows nothing.
        if(remitter_number.Beneficiary_list.size()>0){
            runAdapter();
        }

        addBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_beneficiary add_beneficiarys = new add_beneficiary();
                ((Dashboard)getActivity()).load_fragment(add_beneficiarys);
            }
        });
        return view;
    }

    private void runAdapter() {
        // Passes the shared list reference itself to the adapter, so later changes to
        // remitter_number.Beneficiary_list affect what it holds.
        beneficiary_list_adapter category_adapter = new beneficiary_list_adapter(getContext(),remitter_number.Beneficiary_list);
        rv.setAdapter(category_adapter);
        runLayoutAnimation(rv);

    }
    /**
     * Must run after setAdapter because it calls getAdapter().notifyDataSetChanged(); it sets the
     * animation, refreshes the data, then schedules the animation for the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
}
