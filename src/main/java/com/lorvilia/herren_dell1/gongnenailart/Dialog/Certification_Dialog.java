/*
 * Activity with one OK button that only closes it; it sets no result, so a caller that starts it
 * for a result gets RESULT_CANCELED.
 */
package com.lorvilia.herren_dell1.gongnenailart.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.R;

/**
 * Tells the user that the phone number was verified.
 */
public class Certification_Dialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_certification);

        // The click just finishes, and nothing is passed back.
        TextView tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
