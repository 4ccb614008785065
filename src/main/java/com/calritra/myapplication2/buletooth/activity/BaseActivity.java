/*
 * Common superclass of the app's plain screens; it adds nothing to Activity.
 */
package com.calritra.myapplication2.buletooth.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
