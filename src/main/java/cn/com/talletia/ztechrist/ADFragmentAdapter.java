/*
 * Backs a ViewPager with a caller-supplied list of fragments. Each page is served by its index,
 * and the size of the list is the page count.
 */
package cn.com.talletia.ztechrist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ADFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ADFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
