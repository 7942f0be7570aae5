/*
 * Shows a two-tab lease list. Each key of tabTitleMap creates one SimpleCardFragment, passing
 * layout ids and the key. The map values become the tab titles, which start empty. TabPagerAdapter
 * serves the same fragments list and tabTitles array to the ViewPager, and SlidingTabLayout is
 * bound to that pager with both. Tab select and reselect only show a toast with the position.
 */
package com.valravan.guanjiapo.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.SimpleCardFragment;
import com.valravan.guanjiapo.util.ViewUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LeaseActivity extends AppCompatActivity implements View.OnClickListener, OnTabSelectListener {
    /**
     * Initialising to this in a field is valid because field initialisers run after the object
     * exists; context is used only for the tab toasts.
     */
    private Context context = this;
    private View decorView;
    private LeaseActivity.TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order, so "202" is tab 0 and "201" is tab 1; a plain HashMap
     * could reorder the tabs.
     */
    private LinkedHashMap<String, Object> tabTitleMap = new LinkedHashMap<>();
    private String tabTitles[] = {};

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabSelect(int position) {
        Toast.makeText(context, "onTabSelect&position--->" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTabReselect(int position) {
        Toast.makeText(context, "onTabReselect&position--->" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_lease);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaseActivity.this.finish();
            }
        });
        tabTitleMap.put("202", "");
        tabTitleMap.put("201", "");
        ArrayList<String> tempList = new ArrayList<>();
        // Fragments and titles are appended in the same loop, so index i of each always refers to
        // the same map entry.
        for (Map.Entry entry : tabTitleMap.entrySet()) {
            fragments.add(SimpleCardFragment.newInstance(R.layout.activity_content_list, R.id.contentList, R.layout.activity_myself_leasecontent, (String) entry.getKey()));
            tempList.add(entry.getValue().toString());
        }
        // tabTitles is replaced before the adapter is created, because getPageTitle reads the
        // field when it is called.
        tabTitles = tempList.toArray(new String[tempList.size()]);
        decorView = getWindow().getDecorView();
        ViewPager viewPager = ViewUtils.findView(decorView, R.id.fl_change);
        pagerAdapter = new LeaseActivity.TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        SlidingTabLayout slidingTabLayout = ViewUtils.findView(decorView, R.id.leaseviewpager);
        // The tab layout receives the same titles and fragment list that the adapter serves, so
        // tab and page indices match.
        slidingTabLayout.setViewPager(viewPager, tabTitles, this, fragments);
    }

    /**
     * An inner class, so it reads the activity's fragments and tabTitles fields directly rather
     * than holding its own copies.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so the fragment for a position is never created anew
            // here.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position ranges over getCount, which is the fragments size, and tabTitles has the
            // same length, so the index stays in bounds.
            return tabTitles[position];
        }

    }
}
