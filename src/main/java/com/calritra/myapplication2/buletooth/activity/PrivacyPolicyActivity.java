/*
 * Screen opened by the menu row R.id.Privacy; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class PrivacyPolicyActivity extends BaseActivity {
}
