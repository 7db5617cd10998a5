// Stand-in for com.roughike.bottombar.OnTabSelectListener (roughike BottomBar).
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
