/*
 * Offers the platform geocoder's address lines as suggestions. The filter looks up the typed text
 * on its worker thread, and publishResults swaps in resultList, which getCount and getItem read,
 * then tells the view to redraw.
 */
package com.dalverix.dalverix_15.driverapp.Adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a location field: the address lines that the platform Geocoder finds for the
 * typed text.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Replaced as a whole by publishResults, never changed in place, and empty until the first
     * lookup that finds something.
     */
    private ArrayList<String> resultList = new ArrayList<String>();

    public AutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on the filter's worker thread, so the blocking Geocoder lookup is allowed here.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count 0, so publishResults takes its
                // invalidate branch.
                if (constraint != null) {
                    ArrayList<String> lines = new ArrayList<String>();
                    try {
                        // This asks for at most 10 matches. Each match adds its address lines from
                        // index 0 through getMaxAddressLineIndex inclusive, so a max index of 1
                        // adds two lines and -1 adds none.
                        List<Address> addresses = new Geocoder(getContext()).getFromLocationName(constraint.toString(), 10);
                        for (Address address : addresses) {
                            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                lines.add(address.getAddressLine(i));
                            }
                        }
                    } catch (IOException e) {
                        // A failed lookup still yields an empty list with count 0.
                        e.printStackTrace();
                    }
                    filterResults.values = lines;
                    filterResults.count = lines.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results, resultList keeps its previous entries and only the view is
                // invalidated.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
