/*
 * Screen opened by the menu row R.id.changebackground; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class ChangeBackgroundActivity extends BaseActivity {
}
