/*
 * Yes/no activity whose behaviour depends on the "type" int extra. onCreate sets the question for
 * type 0. On OK, type 0 clears the stored login fields before RESULT_OK is returned. Cancel
 * returns RESULT_CANCELED and leaves storage untouched.
 */
package com.lorvilia.herren_dell1.gongnenailart.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.SharedPreferences;

/**
 * Yes/no confirmation. Type 0: log out (the stored login is cleared on yes).
 */
public class Common_Dialog extends Activity implements View.OnClickListener {

    private TextView tv_content, tv_cancel, tv_ok;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        // A missing extra gives 0, so a caller that leaves out "type" gets the logout dialog.
        type = getIntent().getIntExtra("type", 0);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // For any other type the question keeps whatever text the layout sets.
        if (type == 0) {
            tv_content.setText("로그아웃 하시겠습니까?");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (type == 0) {
                    // The login flag is set false and the token, id, email, nickname and profile
                    // are reset to empty strings, all before the result is set and the activity
                    // finishes.
                    SharedPreferences sharedPreferences = new SharedPreferences(this);
                    sharedPreferences.setisLogin(false);
                    sharedPreferences.setToken("");
                    sharedPreferences.setId("");
                    sharedPreferences.setEmail("");
                    sharedPreferences.setNickname("");
                    sharedPreferences.setProfile("");
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
