/*
 * Pager adapter over a caller-owned list of fragments, with optional titles. addFragment appends a
 * fragment and notifies the pager. getItemPosition keeps pages whose fragment is still in the list
 * and reports every other page as gone, so a removed fragment's page is dropped on the next
 * update.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends FragmentStatePagerAdapter {

    /**
     * Assigned directly from the constructor argument, so changes the caller makes to that list
     * take effect once notifyDataSetChanged runs.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTabsAdapter(FragmentManager fm){
        this(fm, new ArrayList<Fragment>());
    }

    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses a title only when one exists for this position; otherwise it falls back to the
        // superclass default.
        if(this.titles != null && position < this.titles.size()){
            return this.titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if(object instanceof Fragment){
            if(this.fragments.contains(object)){
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    public void addFragment(Fragment fragment){
        this.fragments.add(fragment);
        notifyDataSetChanged();
    }

}
