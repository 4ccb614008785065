/*
 * Screen opened by the menu row R.id.contactus; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class ContactUsActivity extends BaseActivity {
}
