/*
 * Shows a paged, pull-to-refresh list of contracts of one contract type and opens the bill or
 * contract screens from each row. newInstance stores the layout ids and the type in the arguments
 * bundle, and onCreate reads them back. onCreateView inflates the layout, wires the list to this
 * fragment as its refresh listener, then calls loadContracts. That method builds an
 * AsyncListAdapter over the contracts list and requests the first page. Refresh and load-more only
 * proceed while the static AsyncListAdapter.refreshing flag is true; they clear it, then reset or
 * advance pageNo and reload.
 */
package com.valravan.guanjiapo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.library.pulltorefresh.interfaces.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.interfaces.OnSwipeListener;
import com.valravan.guanjiapo.model.ContractPageListBo;
import com.valravan.guanjiapo.order.ContractActivity;
import com.valravan.guanjiapo.order.LeaseBillActivity;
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
public class SimpleCardFragment extends Fragment implements OnClickListener,
		RefreshListener{

	/**
	 * Given to newInstance and kept in the arguments bundle, so a re-created fragment has them too.
	 */
	private int layoutId;
	/**
	 * View id of the pull-to-refresh list inside the inflated layout.
	 */
	private int listId;
	/**
	 * Layout inflated for each row that the adapter cannot recycle.
	 */
	private int itemLayoutId;
	/**
	 * Sent to the server as con_type to choose which contracts come back.
	 */
	private String contractType;
	
	/**
	 * Set in onCreateView; buildParams, the adapter and the row click handlers all use it, so none
	 * of them work before the view is created.
	 */
	private Context context;
	
	/**
	 * Backing list handed to the adapter; getView reads each row from it by position.
	 */
	private List<ContractPageListBo> contracts=new ArrayList<ContractPageListBo>();
	private PullToRefreshSwipeMenuListView listView;
	private NullList emptyView;
	/**
	 * Starts at 1, is reset to 1 on refresh and is incremented on each load-more.
	 */
	private Integer pageNo = 1;
	private Integer pageSize = 10;
	private AsyncListAdapter<ContractPageListBo> adapter;
	/**
	 * Created in onCreateView and used to delay each refresh or load-more by one second.
	 */
	private Handler handler;

	public static SimpleCardFragment newInstance(int layoutId,int listId,int itemLayoutId,String contractType) {
		SimpleCardFragment fragment = new SimpleCardFragment();
		Bundle args = new Bundle();
		args.putInt("layoutId", layoutId);
		args.putInt("listId", listId);
		args.putInt("itemLayoutId", itemLayoutId);
		args.putString("contractType", contractType);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 获取数据
	 */
	public void loadContracts() {
		// A new adapter is built on every call, bound to the contract list endpoint path, the list
		// view, the empty view and the shared contracts list.
		adapter = new AsyncListAdapter<ContractPageListBo>(context,
				"/app/contract/queryContractList", listView, emptyView,
				ContractPageListBo.class, contracts) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A recycled row is reused as is; a new one is inflated only when none is passed
				// in.
				if (convertView == null) {
					convertView = View.inflate(context, itemLayoutId, null);
				}
				RelativeLayout leaseContent = (RelativeLayout) convertView.findViewById(R.id.leaseContent);
				ImageView houseimage = (ImageView) convertView.findViewById(R.id.houseimage);
				TextView houseTitle = (TextView) convertView.findViewById(R.id.houseTitle);
				TextView money = (TextView) convertView.findViewById(R.id.money);
				TextView billDay = (TextView) convertView.findViewById(R.id.billDay);
				TextView contractDay = (TextView) convertView.findViewById(R.id.contractDay);
				TextView contractState = (TextView) convertView.findViewById(R.id.contractState);
				TextView selectbill = (TextView) convertView.findViewById(R.id.selectbill);
				TextView selectContent = (TextView) convertView.findViewById(R.id.selectContent);
				// Captured as final so the three click listeners below open screens for this row's
				// contract, not for whatever the view shows after recycling.
				final String conCode=contracts.get(position).getCon_code();
				
				selectbill.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,LeaseBillActivity.class);
						intent.putExtra("con_code", conCode);
						context.startActivity(intent);
						
					}
				});
				selectContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,ContractActivity.class);
						intent.putExtra("con_code", conCode);
						context.startActivity(intent);
					}
				});
				//跳转到合同详细页面
				leaseContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,ContractActivity.class);
						intent.putExtra("con_code", conCode);
						context.startActivity(intent);
					}
				});

				houseTitle.setText(contracts.get(position).getHouse_address());
				Double con_rent = contracts.get(position).getCon_rent();
				// A missing rent is shown as 0.
				if(con_rent==null){
					con_rent=(double) 0;
				}
				// The rent is floored and cast to int, so 1999.9 displays as "1999元/月".
				money.setText((int)Math.floor(con_rent)+"元/月");
				
				billDay.setText(contracts.get(position).getCon_agreedRepayDay()+"日");	
				
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
				// Start and end dates are formatted as year-month-day and joined with "~".
				contractDay.setText(dateFormat.format(contracts.get(position).getCon_startDate())
						+"~"+dateFormat.format(contracts.get(position).getCon_endDate()));
				contractState.setText(contracts.get(position).getCon_optionState_str());
				
				// The cast requires the state label's background in the item layout to be a shape
				// drawable. Color.parseColor takes strings like "#RRGGBB" and throws
				// IllegalArgumentException for an unknown colour.
				GradientDrawable stateBackground = (GradientDrawable)contractState.getBackground();
				stateBackground.setColor(Color.parseColor(contracts.get(position).getCon_optionState_color()));
				// Glide shows the timg placeholder until the cover image loads.
				Glide.with(context).load(contracts.get(position).getImage_cover()).placeholder(R.drawable.timg).into(houseimage);
				return convertView;
			}
		};
		// The first load carries no upLoad key, unlike the refresh and load-more requests.
		adapter.loadData(buildParams());
	}

	/**
	 * 列表数据参数
	 */
	public Map<String, Object> buildParams() {
		// Holds pageNo, the stored user's id and the contract type; callers add the upLoad mode
		// themselves.
		Map<String, Object> params = new ArrayMap<>();
		params.put("pageNo", this.pageNo);
		DBHelper dbh = new DBHelper(context);
		// The result of queryUser is dereferenced directly, so a user row must already be stored
		// locally.
		params.put("user_id", dbh.queryUser(dbh).getUser_id());

		//租客合同信息传入合同类型
		params.put("con_type", this.contractType);
		return params;
	}

	@Override
	public void onRefresh() {
		// Proceeds only while the shared static flag allows it and clears it first, so a second
		// pull in the meantime is ignored.
		if (AsyncListAdapter.refreshing) {
			AsyncListAdapter.refreshing = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A refresh always goes back to the first page.
					pageNo = 1;
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
							Locale.getDefault());
					// The current time is saved first, then read back, so the list shows the
					// stored value.
					RefreshTimeStore.saveRefreshTime(context,
							sdf.format(new Date()));

					listView.setRefreshTime(RefreshTimeStore
							.getRefreshTime(context));

					Map<String, Object> params = buildParams();
					params.put("upLoad", "refresh");
					adapter.loadData(params);

				}
			}, 1000);
		}
	}

	@Override
	public void onLoadMore() {
		if (AsyncListAdapter.refreshing) {
			AsyncListAdapter.refreshing = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Advances to the next page before the request is built, so the new pageNo
					// goes into the params.
					pageNo++;

					Map<String, Object> params = buildParams();
					params.put("upLoad", "moreLoad");
					adapter.loadData(params);
				}
			}, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled; every click falls through.
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here rather than in newInstance, so a fragment re-created by the
		// system gets the same values.
		layoutId = getArguments().getInt("layoutId");
		listId = getArguments().getInt("listId");
		itemLayoutId = getArguments().getInt("itemLayoutId");
		contractType = getArguments().getString("contractType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Context is taken from the hosting activity each time the view is created.
		context = getActivity();
	
		View rootView = inflater.inflate(layoutId, null);
		
		// The empty view id is fixed, while the list id comes from the arguments.
		emptyView = (NullList) rootView.findViewById(R.id.nullList);
		listView = (PullToRefreshSwipeMenuListView) rootView.findViewById(listId);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Routes pull-down and pull-up gestures to onRefresh and onLoadMore.
		listView.setXListViewListener(this);
		
		handler = new Handler();

		// Both swipe callbacks are empty.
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
		
		// Runs after listView and emptyView are assigned because the adapter is given both.
		loadContracts();
		return rootView;
	}
}
