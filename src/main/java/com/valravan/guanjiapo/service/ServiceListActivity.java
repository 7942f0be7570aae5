/*
 * Lists the logged-in user's service orders in a pull-to-refresh list with paging, and opens an
 * order's detail screen on tap. onCreate reads the user id from the local database, sets up the
 * list and its listeners, then initLoader creates an AsyncListAdapter bound to the shared
 * declarations list and loads page 1. A pull down (onRefresh) resets pageNo to 1 and a pull up
 * (onLoadMore) advances it; both rebuild the request with buildParams and tag it with an "upLoad"
 * value before calling loadData. The loader's refreshing flag gates both, so a pull made while it
 * is false queues nothing.
 */
package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.library.PullToRefreshSwipeMenuListView;
import com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener;
import com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener;
import com.valravan.guanjiapo.library.util.RefreshTimeStore;
import com.valravan.guanjiapo.model.MaintenanceDeclaration;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.AsyncListAdapter;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.NullList;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceListActivity extends AppCompatActivity implements RefreshListener {

    private PullToRefreshSwipeMenuListView listView;
    // 延时执行刷新和加载
    private Handler handler;
    /**
     * Owns the network paging; it is given the declarations list, so the rows it loads are the
     * ones getView reads by position.
     */
    private AsyncListAdapter<MaintenanceDeclaration> loader;
    private NullList nullList;
    // 设置上下文对象
    private Context context;
    private Integer userId;
    // 声明私有的list泛型变量决定我们一开始list显示的内容
    private List<MaintenanceDeclaration> declarations = new ArrayList<MaintenanceDeclaration>();
    // 初始化当前页
    private Integer pageNo = 1;
    // 一页多少条数据要去后台查询
    private Integer pageSize = 10;

    // 采用异步线程加载本页面用到的方法
    public void initLoader(){
        // 这个loader是个AsyncListAdapter类的对象,将一些初始化参数传进去
        loader = new AsyncListAdapter<MaintenanceDeclaration>(context,"/service/queryDeclarationByPhone",listView,nullList,MaintenanceDeclaration.class,declarations) {
            // 重写getView方法
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // 确认该view是否为空,如果为空重新生成一个view
                if (view == null){
                    // 通过inflate生成view,是用这种方式
                    view = View.inflate(context, R.layout.activity_myself_servicecontent, null);
                }
                // 下面是view中的各个控件
                TextView serviceTitle = (TextView) view.findViewById(R.id.serviceTitle);
                TextView serviceDate = (TextView) view.findViewById(R.id.serviceDate);
                TextView serviceAddress = (TextView) view.findViewById(R.id.serviceAddress);
                TextView serviceType = (TextView) view.findViewById(R.id.serviceType);
                TextView serviceState = (TextView) view.findViewById(R.id.serviceState);
                TextView person = (TextView) view.findViewById(R.id.person);

                //title
                serviceTitle.setText(declarations.get(position).getMd_type());
                // The date is set only when present; a null date leaves the field's text as it
                // was.
                if (!(declarations.get(position).getMd_dateStr() == null)) {
                    // 赋值
                    serviceDate.setText(declarations.get(position).getMd_dateStr());
                }
                // 赋值
                serviceAddress.setText(declarations.get(position).getMd_address());
                // 赋值
                serviceType.setText(declarations.get(position).getMd_applyType());
                // mdg_state不为空时显示它，否则显示md_state
                serviceState.setText((declarations.get(position).getMdg_state()!=null)?declarations.get(position).getMdg_state():declarations.get(position).getMd_state());
                // 赋值
                person.setText(declarations.get(position).getOrderPerson());
                // 获取背景
                GradientDrawable gradientDrawable =   (GradientDrawable) serviceState.getBackground();
                // 按状态颜色着色，没有颜色时用默认色
                gradientDrawable.setColor(Color.parseColor((declarations.get(position).getState_color() ==null ||declarations.get(position).getState_color().equals("") )?"#fb8a4c":declarations.get(position).getState_color()));
                // 返回
                return view;
            }
        };
        // The first load uses pageNo 1 and no upLoad tag.
        Map<String,Object> params = buildParams();
        loader.loadData(params);
    }

    // 构造请求参数
    public Map<String,Object> buildParams() {
        // A new map on each call, so the upLoad tag one caller adds never carries over into a
        // later request.
        Map<String,Object> params = new ArrayMap<String, Object>();
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        params.put("user_id",userId);
        return params;
    }
    // 重写刷新界面
    @Override
    public void onRefresh() {
        // refreshing is cleared before scheduling, so more pulls during the 1000 ms wait do
        // nothing here.
        if (loader.refreshing) {
            loader.refreshing = false;

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pageNo = 1;
                    // Stores the refresh time as month-day hour:minute and shows the stored value
                    // in the list header.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                    RefreshTimeStore.setRefreshTime(context, simpleDateFormat.format(new Date()));
                    listView.setRefreshTime(RefreshTimeStore.getRefreshTime(context));
                    Map<String, Object> params =buildParams();
                    params.put("upLoad","refresh");
                    //load refresh from server
                    loader.loadData(params);
                }
            }, 1000);
        }
    }

//初始化方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类方法
        super.onCreate(savedInstanceState);
        // 设置页面内容标签用这种方法
        setContentView(R.layout.activity_myself_servicelist);
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        this.context = this;
        DBHelper helper = new DBHelper(context);
        User user = helper.queryUser(helper);
        // queryUser must return a stored user; a null here would throw NullPointerException.
        userId = user.getUser_id();
        // 如果用了findViewByid需要强转
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("我的服务");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 找到这个控件
        nullList = (NullList) findViewById(R.id.nullList);
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.serviceList);
        // 开启下拉刷新和上拉加载
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // 用于延时执行
        handler = new Handler();

        // 监听item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the list's header row, so item n maps to declarations index n-1;
                // with 10 loaded rows, positions 1 to 10 open indexes 0 to 9, while 0 and 11 or
                // more are ignored.
                if (!(position == 0) && declarations.size()>=position) {

                    MaintenanceDeclaration declaration = declarations.get(position - 1);
                    // 新建意图
                    Intent intent = new Intent(ServiceListActivity.this, ServiceSelectActivity.class);
                    // 传递服务报单号
                    intent.putExtra("md_id", declaration.getMd_id());
                    ServiceListActivity.this.startActivityForResult(intent, 200);
                }
            }
        });
        //设置 List 使用SwipeMenu
        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

                // Pull-to-refresh is turned off while a row is swiped so the same gesture does not
                // also start a refresh.
                listView.setPullRefreshEnable(false);
            }
            @Override
            public void onSwipeEnd(int position) {

                listView.setPullRefreshEnable(true);
            }
        });
        // 监听item长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        //init loader
        initLoader();
    }

    //加载数据方法,我们通过loader.loadData方法
    @Override
    public void onLoadMore() {
        if (loader.refreshing) {
            loader.refreshing = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Advanced before the params are built, so the request asks for the next page;
                    // after page 1 it sends pageNo 2 with pageSize 10.
                    pageNo ++;
                    Map<String, Object> params = buildParams();
                    params.put("upLoad","moreLoad");
                    // 发送网络请求
                    loader.loadData(params);
                }
            }, 1000);
        }
    }
}
