package com.lorvilia.herren_dell1.gongnenailart;

import android.support.v7.widget.RecyclerView;

import com.lorvilia.herren_dell1.gongnenailart.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    @Test
    public void launchShowsTheArtGridFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertTrue(grid.getAdapter().getItemCount() >= 8);
    }
}
