/*
 * Screen opened by the menu row R.id.contactrelative; it adds nothing to BaseActivity.
 */
package com.calritra.myapplication2.buletooth.activity;

public class ContactsActivity extends BaseActivity {
}
