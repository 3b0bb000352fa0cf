// Stand-in for com.leo.simplearcloader.SimpleArcDialog (SimpleArcLoader library), which can't be had here.
// A dialog with a spinning ProgressBar in the configured colour beside its title.
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lays out an indeterminate ProgressBar and the title text on a white row; setConfiguration tints
 * the spinner with only the first configured colour, so an empty colour array throws.
 */
public class SimpleArcDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView titleView;

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        titleView = new TextView(context);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(16);
        titleView.setPadding(padding, 0, 0, 0);
        layout.addView(titleView);
        setContentView(layout);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        progressBar.getIndeterminateDrawable().setColorFilter(configuration.getColors()[0], PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
