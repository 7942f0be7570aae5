/*
 * Shows a paged list of bills for the locally stored user and opens the pay screen for a tapped
 * bill or for an advance payment. When orderType is "1" it reads the expense endpoint; otherwise
 * it reads the income endpoint. Every load runs a BillListTask, which posts the params in the
 * background and parses the page plus summary data. On the main thread it then merges the rows
 * into the shared bills list, rebuilding the header and adapter on refresh or notifying the
 * adapter on load-more. The canLoadMore flag is cleared when a refresh or load-more is scheduled
 * and set again at the end of onPostExecute, so the two never overlap. The header's pay button
 * runs an AdvancePayTask, which requests an advance-payment order and opens the pay screen for it.
 */
package com.valravan.guanjiapo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.BillContentAdapter;
import com.valravan.guanjiapo.adapter.OrderBillAdapter;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.interfaces.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.interfaces.OnSwipeListener;
import com.valravan.guanjiapo.model.NewBillList;
import com.valravan.guanjiapo.model.NewBillTitile;
import com.valravan.guanjiapo.order.BillPayActivity;
import com.valravan.guanjiapo.sqlite.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A fragment containing a simple view.
 */
@SuppressLint("ValidFragment")
public class SimpleCardFragmentBill extends Fragment implements OnClickListener,
        RefreshListener {

    private int layoutId;
    private int listId;
    /**
     * "1" selects the expense list and endpoint; any other value uses the income list.
     */
    private String orderType;
    /**
     * Chosen in onCreateView and read by BillListTask when it builds the request address.
     */
    private String url;

    private Context context;
    /**
     * Set in newInstance and again in onCreate from getActivity, so a fragment re-created by the
     * system still has it.
     */
    private Activity activity;

    /**
     * Rows shown by whichever adapter is active. BillListTask has its own field with the same name
     * holding one page, so the code writes SimpleCardFragmentBill.this.bills to reach this list.
     */
    private List<NewBillList> bills = new ArrayList<NewBillList>();
    private PullToRefreshSwipeMenuListView listView;
    private NullList emptyView;
    private Integer pageNo = 1;
    private Integer pageSize = 10;
    /**
     * Only one of the two adapters is used, depending on orderType.
     */
    private OrderBillAdapter orderAdapter = null;
    private BillContentAdapter bcoAdapter = null;
    private Handler handler;
    /**
     * Kept so a refresh can remove the existing header before adding it again, which leaves only
     * one copy in the list.
     */
    private LinearLayout billHeader;
    private LinearLayout bcoHeader;
    /**
     * Cleared when a refresh or load-more is scheduled and set back to true at the end of
     * BillListTask.onPostExecute.
     */
    private Boolean canLoadMore = true;

    /**
     * @param layoutId 父布局
     * @param listId   Listview的id
     */
    public static SimpleCardFragmentBill newInstance(Activity activity, int layoutId, int listId, String orderType) {
        // The activity is set directly on the field, not in the bundle, so it is lost on
        // re-creation until onCreate sets it again.
        SimpleCardFragmentBill fragment = new SimpleCardFragmentBill();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putInt("listId", listId);
        args.putString("orderType", orderType);
        fragment.setArguments(args);
        fragment.activity = activity;
        return fragment;
    }

    /**
     * 获取数据
     */
    public void loadBills() {
        // With no upLoad key, the task keeps its default "refresh" mode, so the first load clears
        // the list and builds the header.
        new BillListTask().execute(buildParams());
    }

    /**
     * 列表数据参数
     */
    public Map<String, Object> buildParams() {
        // Carries paging and the stored user id; the task compares the returned row count with
        // pageSize to decide whether more pages exist.
        Map<String, Object> params = new ArrayMap<>();
        params.put("pageNo", this.pageNo);
        params.put("pageSize", this.pageSize);
        DBHelper dbh = new DBHelper(context);
        params.put("user_id", dbh.queryUser(dbh).getUser_id());
        return params;
    }

    @Override
    public void onRefresh() {
        // While a load is pending, further pulls are ignored.
        if (canLoadMore) {
            canLoadMore = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.saveRefreshTime(context, sdf.format(new Date()));

                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));

                    Map<String, Object> params = buildParams();
                    params.put("upLoad", "refresh");
                    new BillListTask().execute(params);
                }
            }, 1000);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            canLoadMore = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If this load fails, onPostExecute decrements pageNo again, so the next pull
                    // requests the same page.
                    pageNo++;

                    Map<String, Object> params = buildParams();
                    params.put("upLoad", "moreLoad");
                    new BillListTask().execute(params);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = getArguments().getInt("layoutId");
        listId = getArguments().getInt("listId");
        orderType = getArguments().getString("orderType");
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // orderType must be non-null here, since equals is called on it.
        if (orderType.equals("1")) {
            url = "/app/order/queryOutOrderPageList";//支出项
        } else {
            url = "/app/order/queryInOrderPageList";//收入项
        }
        context = getActivity();

        View rootView = inflater.inflate(layoutId, null);

        emptyView = (NullList) rootView.findViewById(R.id.nullList);
        listView = (PullToRefreshSwipeMenuListView) rootView.findViewById(listId);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        handler = new Handler();

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // positions 0 and 1 are the list's header rows
                if (position < 2)return;
                // Bill index is position - 2. Return when that index is past the end, e.g. size 3
                // and position 5 gives index 3.
                if (bills.size()<position-1)return;
                // Rows without an order number do nothing when tapped.
                if (bills.get(position - 2).getOrder_sn() == null || bills.get(position - 2).getOrder_sn().equals("")){
                    return;
                }
                Intent intent=new Intent(activity,BillPayActivity.class);
                intent.putExtra("order_code",bills.get(position - 2).getOrder_sn());
                // Opens the pay screen for the tapped bill with request code 200.
                startActivityForResult(intent,200);
            }

        });

        listView.setOnSwipeListener(new OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }

        });
        // Called after the list and handler are set up, because the task's result handling uses
        // both.
        loadBills();
        return rootView;
    }
    
    /**
     * 执行账单请求
     */
    public class BillListTask extends AsyncTask<Object, Void, Void> {
    	/**
    	 * Stays "" until set: "404" when the post fails, "200" for a JSON body with code 200,
    	 * "401" for any other reply. Only "200" counts as success in onPostExecute.
    	 */
    	private String status = "";
    	/**
    	 * Defaults to "refresh" when the params carry no upLoad key.
    	 */
    	private String loadMode = "refresh";
    	private List<NewBillList> bills;
    	/**
    	 * Decides whether pull-to-load stays enabled after this load.
    	 */
    	private Boolean hasMore = true;
    	/**
    	 * Filled only for the income list; its fields feed the income header.
    	 */
    	private NewBillList firstBco;
    	/**
    	 * Filled only for the expense list; its order_amount feeds the expense header.
    	 */
    	private NewBillTitile titleInfo = new NewBillTitile();

		@Override
		protected Void doInBackground(Object... params) {
			Map<String, Object> param = (Map<String, Object>) params[0];
			if (param.get("upLoad") != null)
				loadMode = param.get("upLoad").toString();
			// The base address comes from a string resource, and the endpoint chosen in
			// onCreateView is appended to it.
			String http = SimpleCardFragmentBill.this.context.getResources().getString(R.string.http);
            String result = HttpUtil.post(http + url, param);
            if (result.equals("404") || result.equals("-1")) {
                status = "404";
                return null;
            }
            // 非JSON的返回（如代理的错误页）按请求失败处理
            JSONObject json = JSONObject.isValidObject(result) ? JSONObject.parseObject(result) : null;
            JSONArray data;
            if (json != null && json.getIntValue("code") == 200) {
            	status = "200";
            	// The data field is read as a string and parsed again into an object.
            	JSONObject dataObject = JSONObject.parseObject(json.getString("data"));
            	if(SimpleCardFragmentBill.this.orderType.equals("1"))
            		data = dataObject.getJSONArray("order_list");
            	else 
            		data = dataObject.getJSONArray("bco_list");
            	if(!SimpleCardFragmentBill.this.orderType.equals("1"))
            		firstBco = dataObject.getJSONObject("bco_first").toJavaObject(NewBillList.class);
                bills = data.toJavaList(NewBillList.class);
                if(SimpleCardFragmentBill.this.orderType.equals("1")){
                	titleInfo.setOrder_count(dataObject.getInteger("order_count"));
                    titleInfo.setOrder_amount_total(dataObject.getDouble("order_amount_total"));
                    titleInfo.setOrder_amount(dataObject.getString("order_amount"));
                }
                // A page shorter than the page size is taken as the last one, and load-more is
                // disabled.
                if(bills.size()<pageSize){
                	hasMore = false;
                }else{
                	hasMore = true;
                }
            } else {
            	// Any non-200 code also disables load-more.
            	hasMore = false;
            	status = "401";
            }
	
			return null;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			try{
				// A refresh clears the shown rows before the result is checked, so a failed
				// refresh also leaves the list empty.
				if(loadMode.equals("refresh") && SimpleCardFragmentBill.this.bills != null){
					SimpleCardFragmentBill.this.bills.clear();
				}
				if(status.equals("200")){
					listView.setVisibility(View.VISIBLE);
					for (NewBillList bill : bills) {
	                    SimpleCardFragmentBill.this.bills.add(bill);
	                }
					// On refresh of the expense list, the header shows the returned order_amount.
					if (loadMode.equals("refresh") && orderType.equals("1")) {
	                    if (billHeader == null) {
	                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        billHeader = (LinearLayout) inflater.inflate(R.layout.activity_new_bill_list_content_head, null);
	                    } else {
	                        // The old header is removed before it is re-added, so repeated
	                        // refreshes do not stack copies.
	                        listView.removeHeaderView(billHeader);
	                    }
	                    TextView bill_title = (TextView) billHeader.findViewById(R.id.bill_title);
	                    bill_title.setText(titleInfo.getOrder_amount());
	                    listView.addHeaderView(billHeader);
	                }
					else if (loadMode.equals("refresh") && orderType.equals("0")) {
	                    if (bcoHeader == null) {
	                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        bcoHeader = (LinearLayout) inflater.inflate(R.layout.activity_new_bill_list_content1_head, null);
	                    } else {
	                        listView.removeHeaderView(bcoHeader);
	                    }
	                    TextView bill_title = (TextView) bcoHeader.findViewById(R.id.bill_title);
	                    bill_title.setText(firstBco.getBco_title());
	                    TextView bill_money = (TextView) bcoHeader.findViewById(R.id.bill_money);
	                    bill_money.setText(firstBco.getBco_money());
	                    TextView bill_day = (TextView) bcoHeader.findViewById(R.id.bill_day);
	                    bill_day.setText(firstBco.getBco_tip());
	                    TextView bill_pay = (TextView) bcoHeader.findViewById(R.id.billPay);
	                    bill_pay.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Sends the first item's code and cycle; getBco_cycle() must be
								// non-null for toString.
								new AdvancePayTask().execute(firstBco.getBco_code(),firstBco.getBco_cycle().toString());
							}
						});
	                    listView.addHeaderView(bcoHeader);
	                }
					// On refresh the header is added before setAdapter, which older Android
					// ListView versions require. A new adapter is then built over the shared list.
					if (loadMode.equals("refresh")) {
						if(orderType.equals("1")){
							orderAdapter = new OrderBillAdapter(context, SimpleCardFragmentBill.this.bills);
							listView.setAdapter(orderAdapter);
						}else{
							bcoAdapter = new BillContentAdapter(context, SimpleCardFragmentBill.this.bills);
							listView.setAdapter(bcoAdapter);
						}
	                } else {
	                	// Load-more has already appended to the same list the adapter holds, so a
	                	// notify is enough.
	                	if(orderType.equals("1"))
	                		orderAdapter.notifyDataSetChanged();
	                	else
	                		bcoAdapter.notifyDataSetChanged();
	                }
				}else{
					// A failed load-more keeps the rows already shown and steps back to its page,
					// so the next pull asks for it again. Only a failed refresh hides the list.
					if (loadMode.equals("refresh")) {
						listView.setVisibility(View.GONE);
	                } else {
						pageNo--;
	                }
				}
				
				if (loadMode.equals("refresh")) {
					//无数据时显示
	                if (status.equals("200")) {
	                	emptyView.setVisibility(View.GONE);
	                } else {
	                	emptyView.setVisibility(View.VISIBLE);
	                }
	                listView.stopRefresh();
	            } else {
	                listView.stopLoadMore();
	            }
	            // A short page or a failed request turns pull-to-load off; a full page turns it
	            // back on.
	            if (!hasMore) {
	            	listView.setPullLoadEnable(false);
	            } else {
	            	listView.setPullLoadEnable(true);
				}
	            // Allows the next refresh or load-more once this result has been applied.
	            canLoadMore = true;
			} catch (Exception e) {
                Log.e("list", e.toString());
                // Any exception while applying the result is logged, and the empty view is hidden.
                emptyView.setVisibility(View.GONE);
            }
		}
		
    }
    // 进行预交请求
    private class AdvancePayTask extends AsyncTask<String, Void, Void>
    {
    	/**
    	 * Order returned by the server; its order number is passed to the pay screen.
    	 */
    	private NewBillList order;
    	private String status="";
		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the item code and params[1] its cycle, in the order the header's pay
			// button passes them.
			Map<String, Object> param = new ArrayMap<>();
    		param.put("bco_cycle", params[1]);
    		param.put("bco_code", params[0]);
    		DBHelper dbh = new DBHelper(context);
    		// Sends the locally stored user's id, so a user row must exist.
    		param.put("user_id", dbh.queryUser(dbh).getUser_id());
    		String http = getResources().getString(R.string.http);
    		String result = HttpUtil.post(http + "/app/order/requestOrderAdvancePay", param);
    		if (result.equals("404") || result.equals("-1")) {
    			status = "404";
    			return null;
    		}
    		// A reply that is not a JSON object, or one whose code is not 200, leaves status
    		// empty, and nothing happens afterwards.
    		JSONObject json = JSONObject.isValidObject(result) ? JSONObject.parseObject(result) : null;
    		if(json != null){
    			if (json.getIntValue("code") == 200) {
    				status="200";
    				order = json.getJSONObject("data").getJSONObject("order_info").toJavaObject(NewBillList.class);
        		}
    		}
			return null;
		}
	   
		protected void onPostExecute(Void result) {
			// The pay screen opens only on success and is told this is an advance payment through
			// pay_mode.
			if(status.equals("200")){
				Intent intent=new Intent(activity,BillPayActivity.class);
				intent.putExtra("order_code",order.getOrder_sn());
				intent.putExtra("pay_mode", "advance");
				startActivityForResult(intent,200);
			}
		}
    }
}
