/*
 * Binds a list of toll models to inflated rows, each showing the toll name and a radio group
 * offering one-time or return trip. On every bind the row's radio state is set from its model. A
 * fresh listener then writes the user's later choice back into that same model, as the text of a
 * string resource. The public list is shared with the caller, so the choices made in the list can
 * be read back from it.
 */
package com.dalverix.dalverix_15.driverapp.Adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Model.TollModel;
import com.dalverix.dalverix_15.driverapp.R;

import java.util.List;

public class TollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not copied: the adapter reads from, and writes into, the caller's own list.
     */
    public List<TollModel> tollList;

    private Activity activity;

    public TollAdapter(List<TollModel> tollList, Activity activity) {
        this.tollList = tollList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.toll_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        myViewHolder.tollName.setText(tollList.get(position).getTollName());
        String fontPath = "work_sans2.ttf";
        // Text view Typefaces
        Typeface workSans = Typeface.createFromAsset(activity.getAssets(), fontPath);

        // The font is loaded from assets again for each of the three views on every bind.
        myViewHolder.tollName.setTypeface(Typeface.createFromAsset(activity.getAssets(), "work_sans2.ttf"));
        myViewHolder.oneTime.setTypeface(Typeface.createFromAsset(activity.getAssets(), "work_sans2.ttf"));
        myViewHolder.returnTrip.setTypeface(Typeface.createFromAsset(activity.getAssets(), "work_sans2.ttf"));

        // The row shows its own model's trip type; the old listener is dropped first, so that the
        // row the holder showed before keeps its choice.
        myViewHolder.tollRadioGroup.setOnCheckedChangeListener(null);
        // A tollTime that matches neither resource string, such as null, leaves both buttons
        // unchecked.
        String tollTime = tollList.get(position).getTollTime();
        if (activity.getResources().getString(R.string.one_time).equals(tollTime)) {
            myViewHolder.tollRadioGroup.check(R.id.oneTime);
        } else if (activity.getResources().getString(R.string.return_trip).equals(tollTime)) {
            myViewHolder.tollRadioGroup.check(R.id.returnTrip);
        } else {
            myViewHolder.tollRadioGroup.clearCheck();
        }

        myViewHolder.tollRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Any checked id other than oneTime, not only returnTrip, stores the return-trip
                // text.
                if(checkedId == R.id.oneTime){
                    tollList.get(position).setTollTime(activity.getResources().getString(R.string.one_time));

                }
                else {
                    tollList.get(position).setTollTime(activity.getResources().getString(R.string.return_trip));

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tollList.size();
    }

    @Override
    public long getItemId(int position) {
        // The default gives RecyclerView.NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tollName;
        RadioGroup tollRadioGroup;
        RadioButton oneTime, returnTrip;

        /**
         * Views are looked up once per inflated row and reused on every later bind.
         */
        public MyViewHolder(View view) {
            super(view);
            tollName = (TextView) view.findViewById(R.id.tollName);
            tollRadioGroup = (RadioGroup) view.findViewById(R.id.tollRadioGroup);

            oneTime = (RadioButton) view.findViewById(R.id.oneTime);
            returnTrip = (RadioButton) view.findViewById(R.id.returnTrip);

        }
    }
}
