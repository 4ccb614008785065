/*
 * Screen opened by the menu row R.id.Ringingtone_relative; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class VoiceSettingActivity extends BaseActivity {
}
