/*
 * Shows a bill list split into two tabs keyed "1" and "0". loadTabs builds new
 * SimpleCardFragmentBill pages, a PagerFragmentAdapter and the tab strip each time it runs.
 * onActivityResult routes results: RESULT_OK with a trade_code opens BillInfoActivity under
 * request code 200, and any other result rebuilds the tabs so their lists reload. The header
 * button opens BillListActivity without waiting for a result.
 */
package com.valravan.guanjiapo.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.PagerFragmentAdapter;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.SimpleCardFragmentBill;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewBillListActivity extends AppCompatActivity implements View.OnClickListener, OnTabSelectListener {

    /**
     * Valid as a field initialiser because this already exists; it is used only by the tab toasts.
     */
    private Context context = this;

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

    /**
     * Called from onCreate and again after non-OK results. Each call makes new fragments, titles
     * and a new adapter, replacing the pager's old adapter instead of refreshing it.
     */
    public void loadTabs() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        LinkedHashMap<String, Object> tabTitleMap = new LinkedHashMap<>();
        // Insertion order fixes the tabs: key "1" is tab 0 and key "0" is tab 1.
        tabTitleMap.put("1", "");
        tabTitleMap.put("0", "");
        ArrayList<String> tempList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : tabTitleMap.entrySet()) {
            // Each page receives this activity, its list layout, the list view id and its tab key.
            fragments.add(SimpleCardFragmentBill.newInstance(this, R.layout.activity_new_biil_list, R.id.contentList, entry.getKey()));
            tempList.add(entry.getValue().toString());
        }
        String tabTitles[] = tempList.toArray(new String[tempList.size()]);
        ViewPager viewPager = (ViewPager) findViewById(R.id.billList);
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.billTitle);
        // The tab strip gets the same titles and fragments as the adapter, so tab and page indices
        // line up.
        slidingTabLayout.setViewPager(viewPager, tabTitles, this, fragments);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK coming back from BillInfoActivity itself
        // also takes this branch. Such a result must carry an Intent with "trade_code".
        if (resultCode == RESULT_OK) {
            String tradeCode = data.getStringExtra("trade_code");
            Intent intent = new Intent(NewBillListActivity.this, BillInfoActivity.class);
            intent.putExtra("trade_code", tradeCode);
            // Request code 200 sends the BillInfoActivity result back into this same method.
            NewBillListActivity.this.startActivityForResult(intent, 200);
        } else {
            // Cancelled or otherwise non-OK results rebuild every tab so the lists show current
            // data.
            loadTabs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_biil);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewBillListActivity.this.finish();
            }
        });
        headTop.setButton("");
        headTop.getTitleButton().setVisibility(View.VISIBLE);
        headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewBillListActivity.this, BillListActivity.class);
                // Started without requesting a result, so returning from BillListActivity does not
                // reach onActivityResult or rebuild the tabs.
                NewBillListActivity.this.startActivity(intent);
            }
        });

        // The first build of the tabs; later rebuilds come only from onActivityResult.
        loadTabs();
    }
}
