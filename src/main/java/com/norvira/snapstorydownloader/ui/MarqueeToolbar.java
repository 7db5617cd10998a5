/*
 * Toolbar that scrolls its title and subtitle as a marquee instead of truncating them. On the
 * first set call it lets the superclass create the text view, then reaches the support Toolbar's
 * private mTitleTextView or mSubtitleTextView field by reflection and switches it to endless
 * marquee ellipsizing. Every set call then selects the view, because a TextView marquee runs only
 * while selected. If the reflective lookup fails, the flag stays false and the lookup is retried
 * on the next call.
 */
package com.norvira.snapstorydownloader.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Toolbar whose title and subtitle scroll as a marquee.
 */
public class MarqueeToolbar extends Toolbar{

    /**
     * Filled by reflection; null until a lookup succeeds, which turns the start methods into
     * no-ops.
     */
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Remain false after a failed lookup, so each later set call tries again.
     */
    private boolean titleInitialized = false;
    private boolean subtitleInitialized = false;

    public MarqueeToolbar(Context context) {
        super(context);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The superclass creates its title view lazily when a title is set, so the text goes in
        // first and only then can the private field be read.
        if (!titleInitialized) {
            super.setTitle(title);
            titleInitialized = enableTitleMarquee();
        }

        // Set again on every call, including the first, where it repeats the value just set.
        super.setTitle(title);
        startTitleMarquee();
    }

    @Override
    public void setTitle(int resId) {
        if (!titleInitialized) {
            super.setTitle(resId);
            titleInitialized = enableTitleMarquee();
        }

        super.setTitle(resId);
        startTitleMarquee();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (!subtitleInitialized) {
            super.setSubtitle(subtitle);
            subtitleInitialized = enableSubtitleMarquee();
        }

        super.setSubtitle(subtitle);
        startSubtitleMarquee();
    }

    @Override
    public void setSubtitle(int resId) {
        if (!subtitleInitialized) {
            super.setSubtitle(resId);
            subtitleInitialized = enableSubtitleMarquee();
        }

        super.setSubtitle(resId);
        startSubtitleMarquee();
    }

    private boolean enableTitleMarquee() {
        try {
            Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleView = (TextView) f.get(this);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 scrolls indefinitely.
            titleView.setMarqueeRepeatLimit(-1);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean enableSubtitleMarquee() {
        try {
            Field f = Toolbar.class.getDeclaredField("mSubtitleTextView");
            f.setAccessible(true);
            subtitleView = (TextView) f.get(this);
            subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleView.setMarqueeRepeatLimit(-1);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startTitleMarquee() {
        if(titleView != null) {
            // Selecting the view is what starts the marquee scrolling.
            titleView.setSelected(true);
        }
    }

    private void startSubtitleMarquee() {
        if(subtitleView != null) {
            subtitleView.setSelected(true);
        }
    }

}
