/*
 * Hosts a two-tab question screen: a write tab at index 0 and a history tab at index 1. Each tab
 * is shown by swapping a new fragment into the frame_qna container. onCreate shows the write tab
 * first. The tab buttons store the chosen index, replace the fragment, and recolor the labels and
 * underline views so that only the chosen tab is highlighted. The back view finishes the activity.
 */
package com.lorvilia.herren_dell1.gongnenailart.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Qna_History;
import com.lorvilia.herren_dell1.gongnenailart.Fragment.Fragment_Qna_Write;
import com.lorvilia.herren_dell1.gongnenailart.R;
import com.lorvilia.herren_dell1.gongnenailart.Util.GongApplication;

public class Qna_Activity extends Activity implements View.OnClickListener{
    GongApplication gongApplication;
    private RelativeLayout ll_back;
    private FrameLayout frame_qna, btn_qna_history, btn_qna_write;
    private TextView tv_qna_history, tv_qna_write;
    private View view_qna_history, view_qna_write;

    /**
     * Uses getFragment's numbering: 0 is write, 1 is history.
     */
    private int mCurrentFragmentIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        gongApplication = (GongApplication) getApplicationContext();
        gongApplication.onCreate();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);

        mCurrentFragmentIndex = 0;
        // This runs before init because it needs only the inflated frame_qna container, not the
        // fields init assigns. The starting highlight comes from the layout, since nothing is
        // recolored here.
        fragmentReplace(mCurrentFragmentIndex);

        init();
    }

    private void init() {
        frame_qna = (FrameLayout)findViewById(R.id.frame_qna);
        btn_qna_history = (FrameLayout)findViewById(R.id.btn_qna_history);
        btn_qna_write = (FrameLayout)findViewById(R.id.btn_qna_write);
        tv_qna_history = (TextView)findViewById(R.id.tv_qna_history);
        tv_qna_write = (TextView)findViewById(R.id.tv_qna_write);
        view_qna_history = findViewById(R.id.view_qna_history);
        view_qna_write = findViewById(R.id.view_qna_write);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);

        btn_qna_write.setOnClickListener(this);
        btn_qna_history.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already shown still builds a new fragment and replaces the
        // current instance.
        switch (v.getId()) {

            case R.id.btn_qna_history:
                mCurrentFragmentIndex = 1;
                fragmentReplace(mCurrentFragmentIndex);
                tv_qna_history.setTextColor(getResources().getColor(R.color.text_color));
                view_qna_history.setVisibility(View.VISIBLE);
                tv_qna_write.setTextColor(getResources().getColor(R.color.cool_gray));
                view_qna_write.setVisibility(View.INVISIBLE);

                break;

            case R.id.btn_qna_write:
                mCurrentFragmentIndex = 0;
                fragmentReplace(mCurrentFragmentIndex);
                tv_qna_write.setTextColor(getResources().getColor(R.color.text_color));
                view_qna_write.setVisibility(View.VISIBLE);
                tv_qna_history.setTextColor(getResources().getColor(R.color.cool_gray));
                view_qna_history.setVisibility(View.INVISIBLE);
                break;

            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Each call creates a new instance through getFragment and replaces whatever frame_qna holds.
     * The transaction is not added to the back stack, so Back closes the activity instead of
     * returning to the previous tab.
     */
    public void fragmentReplace(int reqNewFragmentIndex) {

        android.app.Fragment newFragment = null;

        newFragment = getFragment(reqNewFragmentIndex);

        // replace fragment
        final android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(R.id.frame_qna, newFragment);

        // commit() is asynchronous, so the new fragment is attached on a later pass of the main
        // thread, not before this method returns.
        transaction.commit();

    }

    private android.app.Fragment getFragment(int position) {
        android.app.Fragment newFragment = null;

        // An empty Bundle is attached so that each fragment's getArguments() returns an object
        // instead of null.
        Bundle args = new Bundle();

        switch (position) {
            case 0:
                newFragment = new Fragment_Qna_Write();
                newFragment.setArguments(args);
                break;

            case 1:
                newFragment = new Fragment_Qna_History();
                newFragment.setArguments(args);
                break;

            // Only 0 and 1 produce a fragment; any other index returns null to fragmentReplace, so
            // callers pass only those two values.
            default:
                break;
        }

        return newFragment;

    }


}
