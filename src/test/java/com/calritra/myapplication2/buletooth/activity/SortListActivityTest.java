/*
 * Robolectric test that hands SortListActivity three items and taps the second row, expecting its
 * value to be recorded and its name shown.
 */
package com.calritra.myapplication2.buletooth.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.entity.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SortListActivityTest {

    @Test
    public void tappingAnItemSelectsIt() {
        // Wrapped in an ArrayList because the activity casts the extra to that type.
        ArrayList<SortModel> items = new ArrayList<>(Arrays.asList(
                new SortModel("宝马", "BMW"), new SortModel("奔驰", "BENZ"), new SortModel("大众", "VW")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortListActivity.class).putExtra("items", items);
        SortListActivity screen = Robolectric.buildActivity(SortListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.sort_list);
        // Position 1 and id 1 pick the second item, whose value is BENZ.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("BENZ", screen.selectedValue);
        assertEquals("奔驰", screen.selectedNameText.getText().toString());
    }
}
