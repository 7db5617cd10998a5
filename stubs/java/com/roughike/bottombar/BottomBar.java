// Stand-in for com.roughike.bottombar.BottomBar (roughike BottomBar): a horizontal bar whose child views,
// declared in the layout, are the tabs.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    private OnTabSelectListener listener;
    private int current;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        select(current);
    }

    public void setDefaultTabPosition(int position) {
        select(position);
    }

    /**
     * Like the real bar, reports the current tab to the new listener at once.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        listener.onTabSelected(getCurrentTabId());
    }

    public int getCurrentTabId() {
        return getChildAt(current).getId();
    }

    @Override
    public void onClick(View tab) {
        // Clicking the tab already selected reports nothing, as in the real bar.
        if (indexOfChild(tab) != current) {
            select(indexOfChild(tab));
            if (listener != null) {
                listener.onTabSelected(tab.getId());
            }
        }
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

}
