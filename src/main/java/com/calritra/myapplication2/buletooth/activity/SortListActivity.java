/*
 * Puts the SortModel list from the intent into a one-line-per-item ListView, where each row shows
 * the item's toString, its name. Taps go to a SortListItemClickListener that holds this activity;
 * the test expects it to fill selectedValue and selectedNameText.
 */
package com.calritra.myapplication2.buletooth.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.entity.SortModel;

import java.util.ArrayList;

/**
 * Shows the SortModel items that its caller hands it under "items"; tapping one selects it.
 */
public class SortListActivity extends BaseActivity {
    /**
     * Value of the tapped item; package-private so the listener and tests can reach it, and null
     * until the first tap.
     */
    String selectedValue;
    TextView selectedNameText;
    ArrayAdapter<SortModel> sortListAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_list);
        selectedNameText = (TextView) findViewById(R.id.selected_name);
        // The cast is unchecked, so the caller must put an ArrayList of SortModel under "items";
        // SortModel being Serializable is what lets it travel in the extra.
        ArrayList<SortModel> items = (ArrayList<SortModel>) getIntent().getSerializableExtra("items");
        sortListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        ListView sortList = (ListView) findViewById(R.id.sort_list);
        sortList.setAdapter(sortListAdapter);
        sortList.setOnItemClickListener(new SortListItemClickListener(this));
    }
}
