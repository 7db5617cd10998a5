/*
 * ViewPager whose swiping can be switched off. While paging is disabled it neither handles nor
 * intercepts touches, so the user cannot swipe between pages; paging starts enabled.
 */
package com.norvira.snapstorydownloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends android.support.v4.view.ViewPager {

    private boolean pagingEnabled = true;

    public ViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if(pagingEnabled) {
            return super.onTouchEvent(event);
        }else{
            // Declining the event leaves swipe gestures unhandled by the pager.
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        if(pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            }catch (IllegalArgumentException e) {
                // ignore errors thrown by the parent while intercepting touches
                return false;
            }
        }else{
            return false;
        }

    }

    /**
     * Takes effect from the next touch event; pages can still be changed from code.
     */
    public void setPagingEnabled(final boolean enabled) {
        pagingEnabled = enabled;
    }

}
