/*
 * Hosts three coupon tabs in a ViewPager, each an OffsetRollFragment filtered by one status code.
 * onCreate builds the fragments and their titles in a single pass over tabLabels, so fragments and
 * tabTitles stay parallel by index. Both the pager adapter and the sliding tab strip read from
 * those two collections.
 */
package com.valravan.guanjiapo.money;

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
import com.valravan.guanjiapo.util.ViewUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OffsetRollActivity extends AppCompatActivity implements View.OnClickListener, OnTabSelectListener {

    private Context context = this;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Maps status code to tab label; LinkedHashMap keeps insertion order, so code "2" becomes tab
     * 0, "3" tab 1 and "4" tab 2.
     */
    private LinkedHashMap<String, Object> tabLabels = new LinkedHashMap<String, Object>();
    private String[] tabTitles = {};
    private TabPagerAdapter pagerAdapter;
    private View decorView;
    /**
     * Serves pages straight from fragments and titles from tabTitles, so position 1 yields the
     * fragment created for status "3" together with its label.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offsetroll);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
		headTop.setTitle("抵用券");
		headTop.getGoback().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabLabels.put("2", "未使用");
        tabLabels.put("3", "已使用");
        tabLabels.put("4", "已过期");
        ArrayList<String> titles = new ArrayList<String>();
        Iterator<Map.Entry<String, Object>> iterator = tabLabels.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // Every tab shares the same list, row and item layout ids; only the status key
            // differs, and it becomes that fragment's uc_status filter.
            OffsetRollFragment offsetRollFragment =
                    OffsetRollFragment.newInstance(R.layout.activity_offsetroll_list, R.id.contentList,
                            R.layout.activity_offsetroll_content,  entry.getKey());
            fragments.add(offsetRollFragment);
            titles.add(entry.getValue().toString());
        }
        // Filled before the adapter is attached because getPageTitle indexes this array, and the
        // initial empty array has no entry for any position.
        tabTitles = titles.toArray(new String[titles.size()]);
        this.decorView = getWindow().getDecorView();
        ViewPager vpChange = (ViewPager) ViewUtils.findView(decorView, R.id.fl_change);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        vpChange.setAdapter(pagerAdapter);
        SlidingTabLayout tabLayout = (SlidingTabLayout) ViewUtils.findView(decorView, R.id.leaseviewpager);
        // The tab strip gets the same pager, titles and fragment list, so its tabs line up with
        // the pager pages by index.
        tabLayout.setViewPager(vpChange, tabTitles, this, fragments);
    }

    @Override
    public void onClick(View v) {

    }

	@Override
	public void onTabSelect(int position) {
		// Tab taps only show a short toast with the position.
		Toast.makeText(context, "onTabSelect&position--->" + position, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTabReselect(int position) {
		Toast.makeText(context, "onTabReselect&position--->" + position, Toast.LENGTH_SHORT).show();
	}
}
