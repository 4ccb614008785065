/*
 * A screen for renaming a device. It shows the name passed in the "name" extra in an editable
 * field. Saving returns the edited text under "modifyname" with result code 1, stores it under
 * "text", and closes the screen.
 */
package com.calritra.myapplication2.buletooth.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.utils.PreferenceUtils;

public class ModifynameActivity extends BaseActivity {

    @Bind(R.id.title_right)
    TextView mTitleRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.modify)
    EditText mModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_modifyname);
        // Binding must follow setContentView so the views exist; the bound fields are used on the
        // next lines.
        ButterKnife.bind(this);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("设备名称");
        // With no "name" extra this is null and the field starts empty.
        String text=getIntent().getStringExtra("name");

        mModify.setText(text);
    }
    @OnClick(R.id.title_right)
    void saveName() {
        Intent intent=new Intent();
        intent.putExtra("modifyname",mModify.getText().toString());
        // Result code 1 is not RESULT_OK (-1), so the caller has to test for 1 to read
        // "modifyname".
        setResult(1,intent);

        // The name is also stored under "text" in PreferenceUtils, so it persists apart from the
        // result intent.
        PreferenceUtils.getInstance().putString("text",mModify.getText().toString());

        finish();
    }

    @OnClick(R.id.title_left)
    void back() {
        finish();
    }
}
