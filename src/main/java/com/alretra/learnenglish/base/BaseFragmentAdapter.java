package com.alretra.learnenglish.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * A FragmentListAdapter whose pages have titles, paired with the fragments by index (for a tab
 * layout set up with the ViewPager).
 */
public class BaseFragmentAdapter extends FragmentListAdapter {

    private final ArrayList<String> titles;

    public BaseFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
