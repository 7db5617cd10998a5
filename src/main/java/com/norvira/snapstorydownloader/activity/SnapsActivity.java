/*
 * Pager over the snaps of one story, opened at a chosen snap. createIntent packs the story and
 * start index as extras, and onCreate reads them back, finishing at once if the story is missing.
 * onCreate then adds one SnapFragment per snap before moving to the start position. The fragments
 * call back through ControlsListener to show or hide the page indicator.
 */
package com.norvira.snapstorydownloader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvira.snapstorydownloader.R;

import java.util.List;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import unnamed.BaseStoryActivity;
import unnamed.FragmentTabsAdapter;
import unnamed.Snap;
import unnamed.Story;
import unnamed.SnapFragment;

public class SnapsActivity extends BaseStoryActivity implements SnapFragment.ControlsListener {

    private Story story;
    private ViewPager viewPager;
    private FragmentTabsAdapter pagerAdapter;
    private ScrollingPagerIndicator pagerIndicator;
    private int position;
    private View indicatorContainer;

    /**
     * The story goes in as a Serializable extra under "story" and the index under "position", the
     * keys onCreate reads; a missing position defaults to 0.
     */
    public static Intent createIntent(Context context, Story story, int position) {
        Intent i = new Intent(context, SnapsActivity.class);
        i.putExtra("story", story);
        i.putExtra("position", position);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snaps);

        // get story from intent
        story = (Story) getIntent().getSerializableExtra("story");
        position = getIntent().getIntExtra("position", 0);

        // if we didn't receive a story, return
        if(story == null) {
            // The early finish leaves the view fields unbound, which the null check in
            // setIndicatorVisible covers.
            finish();
            return;
        }

        // bind views
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicatorContainer = findViewById(R.id.scrollingpagerindicatorContainer);
        pagerIndicator = (ScrollingPagerIndicator) findViewById(R.id.scrollingpagerindicator);

        // pager adapter for snaps
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerIndicator.attachToPager(viewPager);
        viewPager.setOffscreenPageLimit(3);

        // add fragments
        List<Snap> snaps = story.getSnaps();
        // A story without a snap list gets an empty pager. The start position is applied only
        // after every fragment is added, so the target page exists when it is selected.
        if(snaps != null) {
            for(Snap snap : snaps) {
                pagerAdapter.addFragment(SnapFragment.newInstance(story, snap));
            }
        }

        // set current item
        viewPager.setCurrentItem(position, false);
        loadBannerAd();

    }

    @Override
    public void setIndicatorVisible(boolean visible) {
        // The null check covers calls that arrive before the views are bound or after the early
        // finish.
        if(indicatorContainer != null) {
            indicatorContainer.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

}
