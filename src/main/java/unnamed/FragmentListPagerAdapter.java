/*
 * Pages through a list of fragments supplied by the caller, reading that list directly for each
 * page and for the page count.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * When the data set is reported changed, the pager keeps pages whose fragment is still in the
     * list and drops any other.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment && fragments.contains(object)) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    /**
     * Returning null gives the pager no saved fragment states to restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
