/*
 * Checks TollAdapter, which shows each TollModel's name in a RecyclerView row and writes the row's
 * radio choice back into that model's toll time. The first test lays out two rows, reads their
 * names, and clicks the radio buttons of the second row. The second test binds one holder to
 * position 0, changes its choice, then rebinds it to position 1. This checks that the radio state
 * follows the bound model and not the recycled view.
 */
package com.dalverix.dalverix_15.driverapp;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Adapter.TollAdapter;
import com.dalverix.dalverix_15.driverapp.Model.TollModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TollAdapterTest extends AppTestBase {

    @Test
    public void rowsShowTollNamesAndRecordTheTripChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TollModel> tolls = new ArrayList<TollModel>();
        tolls.add(new TollModel("1", "Lincoln Tunnel", "One time"));
        tolls.add(new TollModel("2", "George Washington Bridge", "One time"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new TollAdapter(tolls, activity));
        activity.setContentView(list);
        // Running the pending work with no delay lays out the list, so findViewByPosition returns
        // both row views.
        idleFor(0);

        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Lincoln Tunnel",
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tollName)).getText().toString());
        assertEquals("George Washington Bridge", ((TextView) second.findViewById(R.id.tollName)).getText().toString());

        // A click on returnTrip in row 1 changes only tolls.get(1); row 0's model keeps "One
        // time".
        second.findViewById(R.id.returnTrip).performClick();
        assertEquals("Return trip", tolls.get(1).getTollTime());
        assertEquals("One time", tolls.get(0).getTollTime());
        // Choosing oneTime again sets the model back, so the choice can go both ways.
        second.findViewById(R.id.oneTime).performClick();
        assertEquals("One time", tolls.get(1).getTollTime());
    }

    @Test
    public void aRecycledRowShowsItsOwnTripType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TollModel> tolls = new ArrayList<TollModel>();
        tolls.add(new TollModel("1", "Lincoln Tunnel", "One time"));
        tolls.add(new TollModel("2", "George Washington Bridge", "One time"));
        TollAdapter adapter = new TollAdapter(tolls, activity);
        // A plain LinearLayout stands in as the parent, and 0 is passed as the view type.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.returnTrip).performClick();

        // Scrolled away: the same holder now shows the second toll.
        adapter.onBindViewHolder(holder, 1);
        // The click left the holder's returnTrip checked. After rebinding to the second toll,
        // whose model says "One time", oneTime must be checked, and the "Return trip" change stays
        // on the first model only.
        assertTrue(((RadioButton) holder.itemView.findViewById(R.id.oneTime)).isChecked());
        assertEquals("Return trip", tolls.get(0).getTollTime());
        assertEquals("One time", tolls.get(1).getTollTime());
    }
}
