/*
 * Shows the bus screen: onCreateView inflates the layout, reads the login values from the
 * "Mypreference" store, attaches a RecyclerView with a bus_list_adapter, and builds one
 * translucent dialog. Tapping the filter icon shows that dialog, and tapping its rl layout
 * dismisses it. onActivityCreated runs after onCreateView, so the font pass there sees the
 * finished view. The snackbar helper follows the same pattern as the other retailer fragments.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.CustomLoader;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;
import app.misano.recharge.adapters.Retailer.bus_list_adapter;

import java.util.ArrayList;

public class bus_list extends Fragment {
    private View view;
    private RecyclerView rv;
    private LinearLayoutManager linearLayoutManager;
    private boolean loading = true;
    private CustomLoader loader;
    private SharedPreferences preferences;
    private String auth_key;
    private String token;
    private String userId;
    private Dashboard dashboard;
    private ImageView filter;
    private Parcelable recyclerViewState;
    private ArrayList Complain = new ArrayList();
    AlertDialog dialog;
    /**
     * Builds a long snackbar on the Dashboard's cl view with empty text and hides the built-in
     * text view. It then inserts the custom snackbar_activity layout at index 0, so the message
     * shows as centred white text.
     */
    private void ShowSnackbar(String message){
        Snackbar snackbar = Snackbar.make(dashboard.cl, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView txt = (TextView) layout.findViewById(R.id.snackbar_text);
        txt.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(getContext()).inflate(R.layout.snackbar_activity, null);
        ImageView iv= (ImageView) snackView.findViewById(R.id.iv);
        TextView tv= (TextView) snackView.findViewById(R.id.tv);
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        layout.setPadding(10,0,0,0);
        layout.addView(snackView, 0);
        snackbar.show();
    }
    /**
     * The adapter gets only a Context, so the rows come from the adapter itself and not from this
     * fragment.
     */
    private void runAdapter(){
        bus_list_adapter adapter = new bus_list_adapter(getContext());
        rv.setAdapter(adapter);
        rv.getLayoutManager().onRestoreInstanceState(null);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_bus,container,false);
        // Maps the default "SERIF" face to the bundled Open Sans file for the whole activity
        // before the views are drawn.
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");
        rv=(RecyclerView)view.findViewById(R.id.rv);
        filter=(ImageView) view.findViewById(R.id.filter);
        loader=new CustomLoader(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        // One dialog is built for each view creation, and every tap on the filter icon shows that
        // same instance.
        dialog=new AlertDialog(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
        preferences = getContext().getSharedPreferences("Mypreference", Context.MODE_PRIVATE);
        userId = preferences.getString("userId", null);
        token = preferences.getString("tokenNumber", null);
        auth_key= preferences.getString("authoKey",null);
        linearLayoutManager=new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        runAdapter();
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        // rl is a static field that the AlertDialog constructor sets, so this listener goes on the
        // layout of the most recently built dialog.
        dialog.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return view;
    }

    /**
     * A full-screen dialog whose constructor sets bus_dialog as its content and looks up only rl.
     * Because the fields are static, every instance shares them, and each new dialog overwrites
     * rl.
     */
    public static class AlertDialog extends Dialog {
        public static  EditText otp;
        public static Button ok, cancel;
        public static TextView heading;
        public static RelativeLayout rl;
        public AlertDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.bus_dialog);
            rl=(RelativeLayout) findViewById(R.id.rl);
        }
    }
}
