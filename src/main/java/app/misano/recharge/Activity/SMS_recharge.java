/*
 * Sends a user-typed text message through the device's default SmsManager and reports the outcome
 * in a custom Snackbar. The send button copies both inputs into fields and refuses an empty
 * message. Otherwise it calls sendSMSMessage, which reads those same fields, so they must be
 * written just before each send.
 */
package app.misano.recharge.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misano.recharge.R;
import app.misano.recharge.Classes.ReplaceFont;

public class SMS_recharge extends AppCompatActivity {

    EditText numberInput;
    EditText messageInput;
    String phoneNumber;
    String messageText;
    private RelativeLayout rootLayout;
    private Button send;
    /**
     * Makes a long Snackbar with empty text and hides its built-in text view. It then inserts the
     * inflated snackbar_layout at index 0, so the centred white message appears in place of the
     * default text.
     */
    void ShowSnackbar(String message)
    {
        Snackbar snackbar = Snackbar
                .make(rootLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayoutView = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView= (TextView) snackbarLayoutView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        View snackView = mInflater.inflate(R.layout.snackbar_layout, null);
        TextView cart_count_bubble=(TextView)snackView.findViewById(R.id.cart_count_bubble);
        TextView textViewMessage=(TextView)snackView.findViewById(R.id.textViewMessage);
        textViewMessage.setText(message);
        textViewMessage.setGravity(Gravity.CENTER);
        textViewMessage.setTextColor(Color.WHITE);
        // Sets all four paddings: 10 on the left and zero on the other sides.
        snackbarLayoutView.setPadding(10,0,0,0);
        snackbarLayoutView.addView(snackView,0);
        snackbar.show();
    }
    void sendSMSMessage() {
        SmsManager smsManager = SmsManager.getDefault();
        // Sent and delivery intents are null, so no result comes back. "Message sent." is shown as
        // soon as the message is handed off. Without the SEND_SMS permission, or with an empty
        // number, this call throws and its message is shown instead.
        try {
            smsManager.sendTextMessage(phoneNumber, null, messageText, null, null);
            ShowSnackbar("Message sent.");
        } catch (Exception e) {
            ShowSnackbar(e.getMessage());
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_close_translate,R.anim.activity_close_scale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm_srecharge);
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        ReplaceFont.ReplaceDefaultFont(this, "SERIF", "fonts/open-sans.regular.ttf");
        ReplaceFont.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        numberInput = (EditText) findViewById(R.id.phone_number);
        messageInput = (EditText) findViewById(R.id.message);
        send = (Button) findViewById(R.id.send);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneNumber = numberInput.getText().toString();
                messageText = messageInput.getText().toString();
                // Only the message is checked here. The number is not checked, so an empty number
                // still reaches sendSMSMessage.
                if (messageText.length() == 0 ) {
                    ShowSnackbar("Please enter a message.");
                } else {
                    sendSMSMessage();
                }
            }
        });
    }

}
