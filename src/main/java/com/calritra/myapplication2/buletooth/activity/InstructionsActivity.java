/*
 * Screen opened by the menu row R.id.help; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class InstructionsActivity extends BaseActivity {
}
