/*
 * Activity that prompts for a collection name. onCreate pre-fills the field when the "name" extra
 * is present. onClick either rejects a blank name with a toast and stays open, or returns the
 * trimmed name under the same "name" key. Cancel returns RESULT_CANCELED with no data.
 */
package com.lorvilia.herren_dell1.gongnenailart.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilia.herren_dell1.gongnenailart.R;

/**
 * Name prompt for a collection (new one, or rename when the "name" extra holds the old name).
 * OK with a non-empty name returns RESULT_OK with "name"; cancel returns RESULT_CANCELED.
 */
public class Bottom_Write_Collections_Dialog extends Activity implements View.OnClickListener {
    private EditText et_name;
    private TextView tv_cancel, tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_write_collections);

        et_name = findViewById(R.id.et_name);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        // Without the extra the field starts empty.
        if (getIntent().getStringExtra("name") != null) {
            et_name.setText(getIntent().getStringExtra("name"));
        }
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Input made only of spaces, such as "   ", trims to "" and counts as empty; the
                // break keeps the dialog open with no result set.
                if (et_name.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "소장함 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent i = new Intent();
                // The trimmed text is returned, so "  Summer " comes back as "Summer".
                i.putExtra("name", et_name.getText().toString().trim());
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
