/*
 * Lists company regions as clickable header rows, each able to expand or collapse a nested list of
 * that region's branches. The first time a row is expanded, a DepartmentLoadTask fetches the
 * branches over HTTP and binds them through CompanyShopAdapter. Later expansions reuse the nested
 * list that is already filled. The outer ListView has a fixed height, so each expand adds the
 * nested list's measured height to regionHeight and each collapse subtracts it, and the total is
 * written back into the outer list's layout params. measureListHeight must run once after the
 * outer list is filled, so that regionHeight starts from the real base height.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.Company;
import com.valravan.guanjiapo.model.CompanyRegion;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HttpUtil;

import java.util.List;
import java.util.Map;

//分区适配器
public class CompanyRegionAdapter extends BaseAdapter {
    private Context context;
    private List<CompanyRegion> regions;
    private ListView listView;
    /**
     * Static, so each new instance replaces the inflater that all instances share.
     */
    private static LayoutInflater inflater;
    /**
     * Running pixel height given to the outer list. It is 0 until measureListHeight runs, then
     * rises and falls as regions expand and collapse. Example: a base of 300 with a region whose
     * branches measure 240 gives 540 on expand and 300 again on collapse.
     */
    private int regionHeight = 0;

    public CompanyRegionAdapter(Context context, List<CompanyRegion> regions, ListView listView) {
        this.context = context;
        this.regions = regions;
        this.listView = listView;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     *  测量尺寸，设置高度变量
     */
    public void measureListHeight() {
        // Sets the base that every later expand and collapse adjusts; calling it again replaces
        // the running total with a fresh measurement.
        regionHeight = CommonUtils.getListViewHeight(listView);
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_store_title, null);
        }
        TextView crName = (TextView)convertView.findViewById(R.id.titleName);
        crName.setText(regions.get(position).getCr_name());
        final ListView subList = (ListView)convertView.findViewById(R.id.listview);
        //箭头
        final ImageView arrow = (ImageView)convertView.findViewById(R.id.tubiao);

        LinearLayout row = (LinearLayout)convertView.findViewById(R.id.titles);

        // A new listener is attached on every bind and replaces the old one, so the captured
        // position always matches the row's current item.
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShown is false when the nested list or any ancestor is not visible, so a
                // hidden nested list takes the expand branch.
                if (!subList.isShown()) {
                    subList.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.ic_less);
                    // An empty nested list means the branches were never loaded. The task then
                    // fills it and adjusts regionHeight in onPostExecute, so this branch leaves
                    // the height alone.
                    if (subList.getCount() < 1) {
                        new DepartmentLoadTask().execute(regions.get(position).getCr_id(), subList);
                    } else {
                        // Already loaded, so the branch list is measured again and the outer list
                        // grows by that amount.
                        int companiesHeight = CommonUtils.getListViewHeight(subList);
                        regionHeight = regionHeight + companiesHeight;
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = regionHeight;
                        listView.setLayoutParams(params);
                    }
                } else {
                    arrow.setImageResource(R.drawable.ic_more_unfold);
                    // Subtracts the branch list's current measured height, mirroring the amount
                    // added on expand, before the list is hidden.
                    int companiesHeight = CommonUtils.getListViewHeight(subList);
                    regionHeight = regionHeight - companiesHeight;
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = regionHeight;
                    listView.setLayoutParams(params);
                    subList.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    //加载分店
    private class DepartmentLoadTask extends AsyncTask<Object, String, Void> {
        //返回码
        private String resultCode = "404";
        /**
         * Set only when the response code is 200; stays null otherwise.
         */
        private List<Company> departments;
        /**
         * The nested list passed as params[1]. It shadows the adapter's outer listView, which is
         * why onPostExecute reaches the outer list through CompanyRegionAdapter.this.
         */
        private ListView listView;

        @Override
        protected Void doInBackground(Object... params) {
            Map<String, Object> paramMap = new ArrayMap<String, Object>();
            // params[0] is the region's cr_id, sent as the only form field.
            paramMap.put("cr_id", params[0]);
            listView = (ListView)params[1];
            // Runs on the background thread; the address is the base from the http string resource
            // followed by the endpoint path.
            String result = HttpUtil.post(context.getResources().getString(R.string.http) + "/house/userCenterCompanyRegionDepartment", paramMap);
            // HttpUtil's "404" and "-1" results count as failure, so resultCode stays "404" and
            // onPostExecute does nothing.
            if(result.equals("404") || result.equals("-1")) {
                resultCode = "404";
            }else {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Success needs both a parsed object and a code of 200; the data array is then
                // mapped to Company objects.
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    resultCode = "200";
                    departments = jsonObject.getJSONArray("data").toJavaList(Company.class);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. Any result other than "200" leaves the nested list empty, so
            // the next expand sends the request again.
            if(resultCode.equals("200")) {
                CompanyShopAdapter adapter = new CompanyShopAdapter(context, departments);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);

                // The nested list is sized by CommonUtils before it is measured, so the height
                // added to the outer list reflects the branch rows just bound.
                CommonUtils.setListViewHeight(listView);

                int companiesHeight = CommonUtils.getListViewHeight(listView);
                regionHeight = regionHeight + companiesHeight;
                ViewGroup.LayoutParams params = CompanyRegionAdapter.this.listView.getLayoutParams();
                params.height = regionHeight;
                CompanyRegionAdapter.this.listView.setLayoutParams(params);
            }
        }
    }
}
