// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdPlaceholder {
    static final String FINISHING = "activity is finishing";

    /** A solid amber "Ad" beside a button with the given word; each is tagged with its word. */
    static View make(Activity activity, String closeWord, Runnable onAdClick, Runnable onClose) {
        LinearLayout layout = new LinearLayout(activity);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTag("Ad");
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(0xFFFFC107);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(view -> onAdClick.run());
        layout.addView(ad, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        Button close = new Button(activity);
        close.setText(closeWord);
        close.setTag(closeWord);
        close.setOnClickListener(view -> onClose.run());
        layout.addView(close);
        return layout;
    }

    /** Shows the placeholder in a dialog over the activity; its "Close" dismisses the dialog. */
    static void showDialog(Activity activity, Runnable onAdClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(make(activity, "Close", onAdClick, () -> {
            dialog.dismiss();
            onClose.run();
        }));
        dialog.show();
    }
}
