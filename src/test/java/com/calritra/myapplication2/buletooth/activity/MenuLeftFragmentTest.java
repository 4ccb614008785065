/*
 * Robolectric tests of the menu as a user reaches it. One opens whatever launcher the manifest
 * declares, prints every text on screen for inspection and checks the version and masked phone
 * number; the other taps each menu row and checks which screen starts and that the manifest
 * declares it.
 */
package com.calritra.myapplication2.buletooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuLeftFragmentTest {

    /** The start: the launcher that the manifest names, as a user opens it; prints what the menu shows. */
    @Test
    public void launcherShowsMenu() throws Exception {
        // An 11-digit value that the menu shows with its middle 4 digits hidden: 12345678901
        // becomes 123****8901.
        PreferenceUtils.getInstance().putString("activityindex", "12345678901");
        Context app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager so the test follows the manifest's launcher entry
        // instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the views are laid out and filled before they
        // are read.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        printTexts(home.getWindow().getDecorView());
        assertEquals("V 1.0", ((TextView) home.findViewById(R.id.version)).getText().toString());
        assertEquals("123****8901", ((TextView) home.findViewById(R.id.user)).getText().toString());
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        Activity home = Robolectric.setupActivity(HomePageActivity.class);
        // rows[i] must open screens[i]; the two arrays are paired by index and must keep the same
        // length and order.
        int[] rows = {R.id.setting, R.id.contactus, R.id.help, R.id.fault_record, R.id.failure_reporting,
                R.id.changebackground, R.id.contactrelative, R.id.relativecarset, R.id.Ringingtone_relative, R.id.Privacy};
        Class<?>[] screens = {SettingActivity.class, ContactUsActivity.class, InstructionsActivity.class,
                FaultRecordActivity.class, FailureReportingActivity.class, ChangeBackgroundActivity.class,
                ContactsActivity.class, CarSettingModifyActivity.class, VoiceSettingActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent, so each round sees only the tap it just
            // made.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Non-null only when the manifest declares the started activity.
            assertNotNull(home.getPackageManager().resolveActivity(started, 0));
        }
    }

    /**
     * Depth-first walk that prints each TextView's text in brackets, buttons and edit fields
     * included since they extend TextView; other leaf views print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
