package com.lorvilia.herren_dell1.gongnenailart.Fragment;

import android.app.Fragment;

// SKELETON: filled by its issue.
public class Fragment_Qna_History extends Fragment {
}
