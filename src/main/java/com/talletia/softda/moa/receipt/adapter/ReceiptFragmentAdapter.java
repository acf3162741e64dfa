package com.talletia.softda.moa.receipt.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the receipt member list: the unread and the read members' fragments, in the order
 * given.
 */
public class ReceiptFragmentAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> fragments;

    public ReceiptFragmentAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments == null ? 0 : fragments.size();
    }
}
