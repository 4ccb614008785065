/*
 * Screen the menu starts after a successful unbind, with the extra phone_and_pwd set to true.
 */
package com.calritra.myapplication2.buletooth.activity;

public class LoginActivity extends BaseActivity {
}
