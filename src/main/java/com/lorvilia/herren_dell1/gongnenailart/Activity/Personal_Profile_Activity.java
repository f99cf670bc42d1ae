package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;

// SKELETON: filled by its issue.
public class Personal_Profile_Activity extends Activity {
}
