/*
 * Screen opened by the menu row R.id.failure_reporting; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class FailureReportingActivity extends BaseActivity {
}
