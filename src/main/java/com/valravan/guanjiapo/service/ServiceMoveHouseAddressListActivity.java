/*
 * Screen that runs an asynchronous keyword search for points of interest in the city passed by the
 * caller, lists the hits, and returns the tapped one to the caller. Each keyword change discards
 * the old list and query, builds a new Query and starts a search. onPoiSearched adds hits to
 * addresses only when the result belongs to the current query, so replies to earlier keystrokes
 * are dropped. The click handler reads from the same addresses list the adapter shows, which keeps
 * positions aligned.
 */
package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.AddressListAdapter;
import com.valravan.guanjiapo.model.Address;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索：在所在城市（city）按关键字搜索小区、大厦、街道，选中后返回 name、address、point（"纬度,经度"）
 */
public class ServiceMoveHouseAddressListActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * The activity itself, kept so the anonymous listeners below can build adapters and searches.
     */
    private Context context;
    private ListView listView;
    private String city;
    /**
     * The newest search, or null after the keyword is cleared; onPoiSearched compares results
     * against it by identity.
     */
    private PoiSearch.Query query;
    /**
     * Replaced rather than cleared on every keyword change, so an adapter built earlier keeps its
     * own list.
     */
    private List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_move_house_address_list);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        // May be null when the caller sends no city; the search then passes an empty city.
        city = getIntent().getStringExtra("city");

        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("选择地址");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes addresses directly because both setAdapter calls build the
                // adapter on this same list.
                Address address = addresses.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", address.getName());
                intent.putExtra("address", address.getAddress());
                intent.putExtra("point", address.getPoint());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ((EditText) findViewById(R.id.keyword)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 关键字为空时清空列表，否则搜索
                query = null;
                // Because query is set to null first, a late reply for the old keyword fails the
                // identity check in onPoiSearched and is ignored.
                addresses = new ArrayList<>();
                listView.setAdapter(new AddressListAdapter(context, addresses));
                if (s.toString().trim().length() > 0) {
                    query = new PoiSearch.Query(s.toString().trim(), "", city == null ? "" : city);
                    // Only the first page of up to 20 hits is requested; later pages are never
                    // fetched here.
                    query.setPageSize(20);
                    query.setPageNum(0);
                    PoiSearch poiSearch = new PoiSearch(context, query);
                    poiSearch.setOnPoiSearchListener(ServiceMoveHouseAddressListActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Any code other than 1000 counts as a failure and is shown with the raw code.
        if (rCode != 1000) {
            Toast.makeText(context, "搜索失败：" + rCode, Toast.LENGTH_SHORT).show();
        } else if (result != null && result.getQuery() == query) {
            // 只显示最新关键字的结果
            for (PoiItem item : result.getPois()) {
                Address address = new Address();
                address.setName(item.getTitle());
                address.setAddress(item.getSnippet());
                // point holds whatever text LatLonPoint.toString produces, passed back unchanged
                // as the point extra.
                address.setPoint(item.getLatLonPoint().toString());
                addresses.add(address);
            }
            // A fresh adapter is set after all hits are appended, instead of notifying the old
            // one.
            listView.setAdapter(new AddressListAdapter(context, addresses));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }
}
