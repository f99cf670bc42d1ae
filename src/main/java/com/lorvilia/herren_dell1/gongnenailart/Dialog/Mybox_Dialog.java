package com.lorvilia.herren_dell1.gongnenailart.Dialog;

import android.app.Activity;

/**
 * Dialog-style activity (translucent theme in the manifest).
 */
public class Mybox_Dialog extends Activity {
}
