/*
 * Robolectric tests of the name-editing screen opened with a "name" extra. Saving must return
 * result code 1 with the edited text under "modifyname" and store it under "text" in the
 * preferences; going back must finish with neither.
 */
package com.calritra.myapplication2.buletooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModifynameActivityTest {

    ModifynameActivity open() {
        // The extra pre-fills the edit field, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifynameActivity.class).putExtra("name", "我的车");
        return Robolectric.buildActivity(ModifynameActivity.class, intent).setup().get();
    }

    /** ButterKnife's debouncing listeners take the next click once the main looper has run. */
    static void click(ModifynameActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveReturnsAndKeepsTheEditedName() {
        ModifynameActivity screen = open();
        assertEquals("设备名称", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        EditText modify = screen.findViewById(R.id.modify);
        assertEquals("我的车", modify.getText().toString());
        modify.setText("新名字");
        click(screen, R.id.title_right);
        // Result code 1, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("新名字", shadowOf(screen).getResultIntent().getStringExtra("modifyname"));
        assertEquals("新名字", PreferenceUtils.getInstance().getString("text", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFinishesWithoutResult() {
        ModifynameActivity screen = open();
        ((EditText) screen.findViewById(R.id.modify)).setText("新名字");
        click(screen, R.id.title_left);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
        // Robolectric gives each test a fresh application and preferences, so null here means this
        // test stored nothing.
        assertNull(PreferenceUtils.getInstance().getString("text", null));
    }
}
