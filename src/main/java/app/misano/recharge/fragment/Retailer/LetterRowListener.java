/*
 * Tap on the letter row: copies letterText into the shared text dialog, shows it, and makes a tap
 * anywhere on its root close it.
 */
package app.misano.recharge.fragment.Retailer;

import android.view.View;

class LetterRowListener implements View.OnClickListener {
    final gst fragment;

    LetterRowListener(gst fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setText_dialog(fragment.letterText);
        fragment.textDialog.show();
        AlertDialog.rl.setOnClickListener(new LetterRowCloseListener(this));
    }
}
