package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;

// SKELETON: filled by its issue.
public class Find_Address_Activity extends Activity {
}
