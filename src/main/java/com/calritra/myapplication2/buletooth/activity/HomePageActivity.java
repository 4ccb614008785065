/*
 * Inflates activity_home_page, which creates the menu fragment that tests fetch by R.id.menu_left;
 * the activity holds no logic of its own.
 */
package com.calritra.myapplication2.buletooth.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calritra.myapplication2.R;

/**
 * The launcher: its layout holds the side menu, MenuLeftFragment.
 */
public class HomePageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
    }
}
