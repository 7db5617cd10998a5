package com.norvira.snapstorydownloader;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.norvira.snapstorydownloader.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsToolbarTabsAndFirstCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> cards.getAdapter().getItemCount() > 0);
        assertEquals("Snap Story Downloader", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void secondStartWorksToo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recyclerview);
        waitUntil(() -> cards.getAdapter().getItemCount() > 0);
    }

}
