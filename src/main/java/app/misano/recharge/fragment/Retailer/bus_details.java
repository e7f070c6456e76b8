/*
 * Draws a bus seat map at runtime, lets the user toggle seats on a lower or upper deck, keeps a
 * running seat count and price, and moves on to a payment screen. onCreateView binds the views,
 * fixes the column sizes, styles the lower-deck button and builds the lower deck. The deck buttons
 * call set_lower_seats or set_upper_seats, and each one empties the three shared column containers
 * and resets the shared counter before adding new icons. Every icon's click listener flips a text
 * tag between "sel_false" and "sel_true", changes selectedCount, and then shows the price panel or
 * hides it when the count is zero.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.ReplaceFont;
import app.misano.recharge.R;

import java.util.ArrayList;

/**
 * One fragment instance owns all the state below, and the anonymous click listeners read and write
 * it directly rather than through parameters.
 */
public class bus_details extends Fragment {

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View view;
    private ArrayList  selected_seat_lower =new ArrayList<>();
    /**
     * Column containers that both decks reuse: left_seat holds lower seats or upper left beds,
     * right_seat holds lower right seats only, and right_bed holds lower or upper right beds.
     */
    private LinearLayout left_seat,right_seat,right_bed;
    /**
     * Column sizes. They are boxed, so they stay null until onCreateView assigns them. Each one
     * sizes an icon array, so a null value throws on unboxing inside the builder's try block and
     * that column is left empty.
     */
    private Integer no_leftseat,
                    no_rightseat,
                    no_rightbed,
                    u_leftbed,
                    u_rightbed;
    /**
     * Summary panel with the count and price. It is shown only while selectedCount is above zero.
     */
    LinearLayout priceLayout;
    TextView seatCountView,priceView;
    private RelativeLayout info;
    private Button Done;
    Button lowerDeckButton,upperDeckButton;
    /**
     * The nested AlertDialog declared at the end of this class, not the platform class of the same
     * name.
     */
    AlertDialog dialog;
    /**
     * Either "lower" or "upper". It is written by the deck buttons but read only once, in
     * onCreateView.
     */
    String selectedDeck;
    private Dashboard dashboard;
    /**
     * Holds positions (0 to u_leftbed-1) of selected upper-deck left beds only; no other column
     * adds to it. Rebuilding the upper deck empties it.
     */
    ArrayList selectedIndexes = new ArrayList<Integer>();
    /**
     * Number of icons currently tagged as selected, shared by every seat listener on both decks.
     * Rebuilding a deck resets the icons' tags to "sel_false" and this value to 0.
     */
    int selectedCount=0;

    public bus_details() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the lower deck as three columns: 6 left seats, 4 right seats and 4 right beds with
     * the values set in onCreateView. Each column has its own try block, so a failure in one
     * column is printed and the other columns are still built. It does not clear selectedIndexes.
     */
    final void set_lower_seats()
    {
        //for left side seats

        left_seat.removeAllViews();
        right_seat.removeAllViews();
        right_bed.removeAllViews();
        // The reset is needed because the removed icons take their selections with them. Without
        // it, a count left over from the other deck would keep adding to the new one.
        selectedCount=0;
        priceLayout.setVisibility(View.GONE);
        try {

            // Dimension resources are converted to pixels for the current screen density. Left
            // seats use the x22 by y24 size.
            final int width=getResources().getDimensionPixelSize(R.dimen.x22);
            final int height=getResources().getDimensionPixelSize(R.dimen.y24);
            int topmargin=getResources().getDimensionPixelSize(R.dimen.y4);
            int bottommargin=getResources().getDimensionPixelSize(R.dimen.y4);
            // The array is final so the anonymous listeners can capture it. Each listener reaches
            // its own icon through finalJ instead of the clicked view.
            final ImageView seats[]=new ImageView[no_leftseat];
            for (int j=0; j<no_leftseat; j++)
            {
                // The anonymous listener can capture only a final local, and j itself changes on
                // every pass.
                final int finalJ = j;
                seats[j] = new ImageView(getContext());
                seats[j].setImageResource(R.drawable.left_empty_seat);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                params.setMargins(0, topmargin, 0, bottommargin);
                seats[j].setLayoutParams(params);

                seats[j].setScaleType(ImageView.ScaleType.FIT_XY);
                // The tag is the single record of whether this icon is selected, and the image is
                // switched to match it.
                seats[j].setTag("sel_false");
                left_seat.addView(seats[j]);

                seats[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the tag is neither value, the count is left unchanged, but the panel
                        // below is still refreshed.
                        if (seats[finalJ].getTag().toString().contentEquals("sel_false")) {

                            seats[finalJ].setImageResource(R.drawable.left_fill_seat);
                            seats[finalJ].setTag("sel_true");
                            selectedCount++;
                        }
                        else if (seats[finalJ].getTag().toString().contentEquals("sel_true")) {
                            seats[finalJ].setImageResource(R.drawable.left_empty_seat);
                            seats[finalJ].setTag("sel_false");
                            selectedCount--;
                        }
                        // The price is a flat 500 per icon, whatever its type. For example,
                        // selecting three icons shows "Seat: 3" and "₹ 1500".
                        if (selectedCount>0){
                            priceLayout.setVisibility(View.VISIBLE);
                            seatCountView.setText("Seat: "+selectedCount);
                            priceView.setText("₹ "+(selectedCount*500));
                        }else if(selectedCount<=0){
                            priceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            // The exception is only logged. The column may be partly filled, and any icons added
            // before the failure still work.
            e.printStackTrace();
        }

        try {


            // Right seats are drawn smaller than left seats, at x18 by y17.
            final int width=getResources().getDimensionPixelSize(R.dimen.x18);
            final int height=getResources().getDimensionPixelSize(R.dimen.y17);
            int topmargin=getResources().getDimensionPixelSize(R.dimen.y4);
            int bottommargin=getResources().getDimensionPixelSize(R.dimen.y4);
            final ImageView rightseat[]=new ImageView[no_rightseat];
            for (int j=0; j<no_rightseat; j++)
            {
                final int finalJ = j;
                rightseat[j] = new ImageView(getContext());
                rightseat[j].setImageResource(R.drawable.right_empty);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                // Only a bottom margin is set here, so right seats stack more tightly than the
                // other columns.
                params.setMargins(0, 0, 0, bottommargin);
                rightseat[j].setLayoutParams(params);

                rightseat[j].setScaleType(ImageView.ScaleType.FIT_XY);
                rightseat[j].setTag("sel_false");
                right_seat.addView(rightseat[j]);

                rightseat[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightseat[finalJ].getTag().toString().contentEquals("sel_false")) {

                            // In this column the selected image is seat_left and the empty image
                            // is right_empty, so both must stay in step with the tag.
                            rightseat[finalJ].setImageResource(R.drawable.seat_left);
                            rightseat[finalJ].setTag("sel_true");
                            selectedCount++;
                        }
                        else if (rightseat[finalJ].getTag().toString().contentEquals("sel_true")) {
                            rightseat[finalJ].setImageResource(R.drawable.right_empty);
                            rightseat[finalJ].setTag("sel_false");
                            selectedCount--;
                        }
                        if (selectedCount>0){
                            priceLayout.setVisibility(View.VISIBLE);
                            seatCountView.setText("Seat: "+selectedCount);
                            priceView.setText("₹ "+(selectedCount*500));
                        }else if(selectedCount<=0){
                            priceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //for right side bed

        try {

            // Right beds use the same empty and filled images as the left column, but with the y22
            // height.
            final int width=getResources().getDimensionPixelSize(R.dimen.x22);
            final int height=getResources().getDimensionPixelSize(R.dimen.y22);
            int topmargin=getResources().getDimensionPixelSize(R.dimen.y4);
            int bottommargin=getResources().getDimensionPixelSize(R.dimen.y4);
            // The array is sized by no_rightbed, which is 4 on the lower deck. The upper deck
            // builds its own right column from u_rightbed instead.
            final ImageView rightbed[]=new ImageView[no_rightbed];
            for (int j=0; j<no_rightbed; j++)
            {
                final int finalJ = j;
                rightbed[j] = new ImageView(getContext());
                rightbed[j].setImageResource(R.drawable.left_empty_seat);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                params.setMargins(0, topmargin, 0, bottommargin);
                rightbed[j].setLayoutParams(params);

                rightbed[j].setScaleType(ImageView.ScaleType.FIT_XY);
                rightbed[j].setTag("sel_false");
                right_bed.addView(rightbed[j]);

                rightbed[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightbed[finalJ].getTag().toString().contentEquals("sel_false")) {

                            rightbed[finalJ].setImageResource(R.drawable.left_fill_seat);
                            rightbed[finalJ].setTag("sel_true");
                            selectedCount++;
                        }
                        else if (rightbed[finalJ].getTag().toString().contentEquals("sel_true")) {
                            rightbed[finalJ].setImageResource(R.drawable.left_empty_seat);
                            rightbed[finalJ].setTag("sel_false");
                            selectedCount--;
                        }
                        if (selectedCount>0){
                            priceLayout.setVisibility(View.VISIBLE);
                            seatCountView.setText("Seat: "+selectedCount);
                            priceView.setText("₹ "+(selectedCount*500));
                        }else if(selectedCount<=0){
                            priceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the upper deck as two columns of beds, with u_leftbed in left_seat and u_rightbed
     * in right_bed. right_seat is emptied and left empty. Like the lower deck, it discards every
     * current selection.
     */
    final void set_upper_seats()
    {
        //for upper  bed
        left_seat.removeAllViews();
        right_seat.removeAllViews();
        right_bed.removeAllViews();
        selectedCount=0;
        // The stored positions point at bed icons that are being removed, so they are cleared
        // along with the count.
        selectedIndexes.clear();
        priceLayout.setVisibility(View.GONE);
        try {

            // These sizes are not final, unlike in the other blocks. That works because the
            // listeners never read them.
            int width=getResources().getDimensionPixelSize(R.dimen.x22);
            int height=getResources().getDimensionPixelSize(R.dimen.y22);
            int topmargin=getResources().getDimensionPixelSize(R.dimen.y4);
            int bottommargin=getResources().getDimensionPixelSize(R.dimen.y4);
            final ImageView leftbed[]=new ImageView[u_leftbed];
            for (int j=0; j<u_leftbed; j++)
            {
                final int finalJ = j;
                leftbed[j] = new ImageView(getContext());
                leftbed[j].setImageResource(R.drawable.left_empty_seat);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                params.setMargins(0, topmargin, 0, bottommargin);
                leftbed[j].setLayoutParams(params);

                leftbed[j].setScaleType(ImageView.ScaleType.FIT_XY);
                leftbed[j].setTag("sel_false");
                left_seat.addView(leftbed[j]);

                leftbed[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leftbed[finalJ].getTag().toString().contentEquals("sel_false")) {

                            leftbed[finalJ].setImageResource(R.drawable.left_fill_seat);
                            leftbed[finalJ].setTag("sel_true");
                            selectedCount++;
                            // Records this bed's position. For example, tapping the third left bed
                            // adds 2.
                            selectedIndexes.add(Integer.valueOf(finalJ));
                        }
                        else if (leftbed[finalJ].getTag().toString().contentEquals("sel_true")) {
                            leftbed[finalJ].setImageResource(R.drawable.left_empty_seat);
                            leftbed[finalJ].setTag("sel_false");
                            selectedCount--;
                            if (selectedIndexes.size()>=0){
                                // Integer.valueOf selects remove(Object), which removes the
                                // matching value. Passing the plain int would call remove(int) and
                                // remove by position instead.
                                selectedIndexes.remove(Integer.valueOf(finalJ));
                            }
                        }
                        if (selectedCount>0){
                            priceLayout.setVisibility(View.VISIBLE);
                            seatCountView.setText("Seat: "+selectedCount);
                            priceView.setText("₹ "+(selectedCount*500));
                        }else if(selectedCount<=0){
                            priceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {

            // The upper right beds change only the count. Their positions are not recorded in
            // selectedIndexes.
            final int width=getResources().getDimensionPixelSize(R.dimen.x22);
            final int height=getResources().getDimensionPixelSize(R.dimen.y22);
            int topmargin=getResources().getDimensionPixelSize(R.dimen.y4);
            int bottommargin=getResources().getDimensionPixelSize(R.dimen.y4);
            final ImageView rightbed[]=new ImageView[u_rightbed];
            for (int j=0; j<u_rightbed; j++)
            {
                final int finalJ = j;
                rightbed[j] = new ImageView(getContext());
                rightbed[j].setImageResource(R.drawable.left_empty_seat);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                params.setMargins(0, topmargin, 0, bottommargin);
                rightbed[j].setLayoutParams(params);

                rightbed[j].setScaleType(ImageView.ScaleType.FIT_XY);
                rightbed[j].setTag("sel_false");
                right_bed.addView(rightbed[j]);

                rightbed[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightbed[finalJ].getTag().toString().contentEquals("sel_false")) {

                            rightbed[finalJ].setImageResource(R.drawable.left_fill_seat);
                            rightbed[finalJ].setTag("sel_true");
                            selectedCount++;
                        }
                        else if (rightbed[finalJ].getTag().toString().contentEquals("sel_true")) {
                            rightbed[finalJ].setImageResource(R.drawable.left_empty_seat);
                            rightbed[finalJ].setTag("sel_false");
                            selectedCount--;
                        }
                        if (selectedCount>0){
                            priceLayout.setVisibility(View.VISIBLE);
                            seatCountView.setText("Seat: "+selectedCount);
                            priceView.setText("₹ "+(selectedCount*500));
                        }else if(selectedCount<=0){
                            priceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView returns the inflated root, and the fonts are
        // replaced across that view tree.
        ReplaceFont.replaceFonts((ViewGroup) this.getView());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.bus_details_fragment,container,false);
        // Called before the views are looked up, with the host activity and a font asset path.
        ReplaceFont.ReplaceDefaultFont(getActivity(), "SERIF", "fonts/open-sans.regular.ttf");

        left_seat=view.findViewById(R.id.left_seat);
        right_seat=view.findViewById(R.id.right_seat);
        priceLayout=view.findViewById(R.id.priceLayout);
        right_bed=view.findViewById(R.id.right_bed);
        info=view.findViewById(R.id.info);
        lowerDeckButton=view.findViewById(R.id.lowerDeckButton);
        upperDeckButton=view.findViewById(R.id.upperDeckButton);
        Done=view.findViewById(R.id.Done);
        seatCountView=view.findViewById(R.id.amount);
        priceView=view.findViewById(R.id.originalPrice);

        // The dialog is built once for each view creation and reused on every info tap. The
        // translucent theme lets the screen behind it show through.
        dialog=new AlertDialog(getContext(),android.R.style.Theme_Translucent_NoTitleBar);

        // The counts must be set before set_lower_seats runs below, because they size its icon
        // arrays.
        no_leftseat=6;
        no_rightseat=4;
        no_rightbed=4;
        u_leftbed=6;
        u_rightbed=6;

        // This cast assumes the fragment is hosted by Dashboard. The heading text view is a field
        // of that activity.
        dashboard=(Dashboard)getActivity();
        dashboard.heading.setText("Bus Tickets");
        dashboard.heading.setTextSize(16);

        // This matches the styling of the lower-deck click handler, but the upper button keeps its
        // layout default look.
        selectedDeck="lower";
        lowerDeckButton.setBackgroundResource(R.color.bg_white_border);
        lowerDeckButton.setTextColor(getResources().getColor(R.color.colorPrimary1));
        // Always true here, because selectedDeck was assigned just above.
        if (selectedDeck.contentEquals("lower")){
            set_lower_seats();
        }

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        // Tapping the dialog's own content area closes it.
        dialog.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Each tap rebuilds the deck even if it is already shown, so the current selections are
        // lost.
        lowerDeckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDeck="lower";
                lowerDeckButton.setBackgroundResource(R.color.bg_white_border);
                lowerDeckButton.setTextColor(getResources().getColor(R.color.colorPrimary1));
                upperDeckButton.setBackgroundResource(R.color.bg_white);
                upperDeckButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                set_lower_seats();
            }
        });

        // Switching to the upper deck discards the lower-deck selections, and switching back
        // rebuilds the lower deck empty.
        upperDeckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDeck="upper";
                upperDeckButton.setBackgroundResource(R.color.bg_white_border);
                upperDeckButton.setTextColor(getResources().getColor(R.color.colorPrimary1));
                lowerDeckButton.setBackgroundResource(R.color.bg_white);
                lowerDeckButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                set_upper_seats();
            }
        });

        // Starts a new payment fragment through the host's load_fragment. Neither the count nor
        // the selected positions are passed to it.
        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_bus payment_bus = new payment_bus();
                Dashboard dashboard = (Dashboard) getActivity();
                dashboard.load_fragment(payment_bus);
            }
        });
        return view;
    }

    // Info dialog; its content view closes it when tapped.
    public static class AlertDialog extends Dialog {

        /**
         * Root of the dialog layout. The fragment adds the click listener that closes the dialog.
         */
        RelativeLayout container;

        /**
         * type is the theme resource passed to Dialog. The content view must be set before
         * findViewById, because the lookup searches that layout.
         */
        public AlertDialog(Context context,int type) {
            super(context,type);
            setContentView(R.layout.bus_alert_dialog);
            container=(RelativeLayout)findViewById(R.id.container);
        }
    }


}
