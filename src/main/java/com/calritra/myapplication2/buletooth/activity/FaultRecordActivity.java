/*
 * Screen opened by the menu row R.id.fault_record; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class FaultRecordActivity extends BaseActivity {
}
