/*
 * Screen opened by the menu row R.id.setting; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class SettingActivity extends BaseActivity {
}
