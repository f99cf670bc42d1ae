/*
 * Two-button confirmation that reuses the common dialog layout with a fixed delete question.
 * Either button finishes the activity, and only the result code tells the caller which one was
 * pressed.
 */
package com.lorvilia.herren_dell1.gongnenailart.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.R;

/**
 * Confirms deleting the checked collections or arts: OK returns RESULT_OK, cancel
 * RESULT_CANCELED.
 */
public class Collections_Delete_Dialog extends Activity implements View.OnClickListener {
    private TextView tv_content, tv_cancel, tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        tv_content.setText("선택한 항목을 삭제하시겠습니까?");
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than tv_ok counts as cancel, so only the OK button gives RESULT_OK.
        setResult(v.getId() == R.id.tv_ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
