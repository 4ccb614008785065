/*
 * Handles a tap on a sorted-list row by copying that row's SortModel value and name into
 * SortListActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calritra.myapplication2.buletooth.entity.SortModel;

class SortListItemClickListener implements AdapterView.OnItemClickListener {
    SortListItemClickListener(SortListActivity activity) {
        this.activity = activity;
    }
    final SortListActivity activity;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's SortModel is fetched from the activity's adapter. Its value goes into
        // selectedValue and its name is shown in selectedNameText.
        activity.selectedValue = ((SortModel) activity.sortListAdapter.getItem(position)).getValue();
        activity.selectedNameText.setText(((SortModel) activity.sortListAdapter.getItem(position)).getName());
    }
}
