/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry. Page titles come
 * from either a String array or a String list, depending on which constructor was used.
 */
package com.example.administrator.livezhengren.project.cclive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class DefultVPAdapter extends FragmentPagerAdapter
{

    private ArrayList<? extends Fragment> fragments;
    private String[] titleArray;
    /**
     * Set only by the second constructor; getPageTitle checks it for null to choose between this
     * list and titleArray.
     */
    ArrayList<String> titles;

    public DefultVPAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments,
                           String[] titleArray)
    {
        super(fm);
        this.fragments = fragments;
        this.titleArray = titleArray;
    }

    public DefultVPAdapter(FragmentManager supportFragmentManager, ArrayList<Fragment> fragments,
                           ArrayList<String> titles) {
        super(supportFragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // After the first constructor titles is null, so the array supplies the titles. Either
        // source needs an entry for every position below fragments.size().
        if (titles == null ){
            return titleArray[position];
        }
        else
            return titles.get(position);
    }

}
