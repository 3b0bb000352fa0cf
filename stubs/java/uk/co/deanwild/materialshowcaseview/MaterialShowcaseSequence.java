// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence (MaterialShowcaseView library), which can't be had here.
// Each item is shown as a plain dialog with its text and dismiss button, one after another.
// A sequence id whose last item was dismissed is kept in the SharedPreferences
// "showcase_sequences" and the sequence is not shown again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final SharedPreferences prefs;
    private final List<String[]> items = new ArrayList<String[]>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
        this.prefs = activity.getSharedPreferences("showcase_sequences", Context.MODE_PRIVATE);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        items.add(new String[]{content, dismissText});
        return this;
    }

    public void start() {
        if (!prefs.getBoolean(sequenceId, false)) {
            showItem(0);
        }
    }

    private void showItem(final int index) {
        if (index >= items.size()) {
            prefs.edit().putBoolean(sequenceId, true).commit();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                String[] item = items.get(index);
                new AlertDialog.Builder(activity)
                        .setMessage(item[0])
                        .setCancelable(false)
                        .setPositiveButton(item[1], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showItem(index + 1);
                            }
                        })
                        .show();
            }
        }, config.getDelay());
    }
}
