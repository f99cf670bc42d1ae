package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;

// SKELETON: filled by its issue.
public class Plaza_Write_Activity extends Activity {
    public void TagOpen() {
    }
}
