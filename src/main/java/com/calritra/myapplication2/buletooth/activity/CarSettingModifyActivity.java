/*
 * Screen opened by the menu row R.id.relativecarset; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class CarSettingModifyActivity extends BaseActivity {
}
