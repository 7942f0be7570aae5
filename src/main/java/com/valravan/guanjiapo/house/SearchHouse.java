/*
 * Search screen for houses: it fills the input from the launching intent's "text" extra, shows the
 * keyboard, and loads hot searches and the user's search history in the background. Every chosen
 * term, typed or tapped, goes through the same steps. saveSearchHistory counts it in the local
 * SQLite "search" table, and InsertSearchTask posts it to the server when a user is stored. The
 * term is then handed on as the "where" extra. When the intent's "index" flag is set the term
 * opens HouseActivity; otherwise it is returned to the caller with result code 200.
 */
package com.valravan.guanjiapo.house;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.Search;
import com.valravan.guanjiapo.model.SearchMyself;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.AutoLinefeedLayout;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//搜索框
public class SearchHouse extends AppCompatActivity {

    private EditText searchEditText;
    private TextView searchButton;
    /**
     * Containers for the clickable chips that HotSearchLoadTask adds: hotList holds the server's
     * hot terms and myRecordList the history entries.
     */
    private AutoLinefeedLayout hotList,myRecordList;
    private ImageView clearButton;
    /**
     * Set to this activity in onCreate; saveSearchHistory and both background tasks build DBHelper
     * instances and TextViews from it, so none of them may run before onCreate assigns it.
     */
    private Context context;
    /**
     * Copied from the "index" intent extra, false when absent; after a search it chooses between
     * opening HouseActivity and returning a result.
     */
    private Boolean fromIndex;

    /**
     * 显示软键盘
     * @param context
     * @param editTextSearch
     */
    public static void showSearchInput(Activity context,EditText editTextSearch) {

        //获取焦点进行输入
        editTextSearch.setFocusable(true);
        // Touch-mode focusability is needed as well, or requestFocus fails while the device is in
        // touch mode; the window flag below then asks for the keyboard.
        editTextSearch.setFocusableInTouchMode(true);
        editTextSearch.requestFocus();

        //打开键盘 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Records a search term in the local "search" table. Null or empty names are ignored. When
     * querySearches returns no rows for the name, a row is inserted with count 1 and type 1,
     * and user_id only when a user is stored. Otherwise the count becomes the first row's count
     * plus one; for example, a stored 3 becomes 4.
     */
    public void saveSearchHistory(final String name) {
        // Typed input is trimmed by the caller, so a term of only spaces arrives here empty and
        // nothing is stored.
        if (null != name && !name.equals("")) {
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            List<SearchMyself> searchMyselfList = dbHelper.querySearches(dbHelper, name);

            //无相同的历史记录则新增，有则次数加一
            if(searchMyselfList.isEmpty())
            {
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("shm_name", name);
                // shm_time holds epoch milliseconds from the first insert; the update branch below
                // leaves it unchanged.
                contentValues.put("shm_time", new Date().getTime());
                contentValues.put("shm_num",1);
                if(user!=null)
                contentValues.put("user_id", user.getUser_id());
                contentValues.put("shm_type", 1);
                sqLiteDatabase.insert("search", null, contentValues);
                sqLiteDatabase.close();
            }else {
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                // Only shm_num is written, and the where clause matches on name alone, so every
                // row with this name gets the same new count whether or not a user is stored.
                contentValues.put("shm_num",searchMyselfList.get(0).getShm_num()+1);
                if(user!=null)
                sqLiteDatabase.update("search", contentValues,"shm_name=?",new String[]{name});
                else
                    sqLiteDatabase.update("search", contentValues,"shm_name=?",new String[]{name});
            }

        }
    }

    /**
     * Wires the views and listeners, then starts HotSearchLoadTask; context and fromIndex are
     * assigned before any listener or task can read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_search);


        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        fromIndex = getIntent().getBooleanExtra("index", false);

        hotList = (AutoLinefeedLayout) findViewById(R.id.hotList);
        myRecordList = (AutoLinefeedLayout) findViewById(R.id.myRecord);

        LinearLayout headerReturn = (LinearLayout) findViewById(R.id.goback);

        headerReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Result code 300 with no data marks a back press, distinct from the 200 sent
                // after a search; the fade pair replaces the default exit animation and must
                // follow finish().
                setResult(300);
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

            }
        });

        Intent intent = getIntent();
        searchEditText = (EditText) findViewById(R.id.top_search);
        searchEditText.setText(intent.getStringExtra("text"));
        showSearchInput(this,searchEditText);

        searchButton = (TextView) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去除字符串两边的空白
                String condition = searchEditText.getText().toString().trim();

                // The trimmed text is written back so the later reads of searchEditText, for the
                // server post and the "where" extra, see the same term that was stored locally.
                searchEditText.setText(condition);
                saveSearchHistory(condition);
                // The server post runs for any term, empty included; whether anything is sent
                // depends only on a stored user.
                new InsertSearchTask().execute(searchEditText.getText().toString());
                // Safe to unbox, since onCreate assigns fromIndex from getBooleanExtra, which
                // never yields null.
                if (fromIndex) {
                    Intent intent = new Intent(SearchHouse.this, HouseActivity.class);
                    intent.putExtra("where", searchEditText.getText().toString());
                    intent.putExtra("index", fromIndex);
                    startActivity(intent);
                    }else{
                    Intent intent = new Intent();
                    intent.putExtra("where", searchEditText.getText().toString());
                    // The caller gets code 200 with the trimmed term under "where".
                    SearchHouse.this.setResult(200, intent);
                    }
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
        });

        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        new HotSearchLoadTask().execute();


    }

    /**
     * Fetches hot terms and history from the server, then renders them as chips. status stays ""
     * unless a response arrives, and only "200" leads to any rendering, so a failed request leaves
     * both lists empty.
     */
    private class HotSearchLoadTask extends AsyncTask<Void, Void, Void> {
        private String status = "";
        private List<Search> hotSearches;
        private List<SearchMyself> myHistory;


        @Override
        protected Void doInBackground(Void... params) {
            // user_id is sent only when a local user exists; otherwise an empty map is posted.
            Map map = new android.support.v4.util.ArrayMap();

            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            if(user!=null)
                map.put("user_id", user.getUser_id());
            String result = HttpUtil.post(getResources().getString(R.string.http) + "/hotSearchData", map);

            // These two result strings mark a failed request; any other result is parsed as a JSON
            // object.
            if (result.equals("404") || result.equals("-1")) {

                status = "404";
            } else {
                JSONObject response = JSON.parseObject(result);
                // The status comes from the "message" field, parsed from its text form; any value
                // but 200 leaves status empty.
                int code = Integer.parseInt(response.get("message").toString());


                if (code == 200) {
                    status = "200";
                    hotSearches = response.getJSONArray("search").toJavaList(Search.class);
                    //若服务器返回了数据则以服务器上的数据为准，若没有则取本地查询记录
                    if (response.getString("searchMyselfs") != null) {
                        myHistory = response.getJSONArray("searchMyselfs").toJavaList(SearchMyself.class);
                    } else {
                        // The local fallback passes a null name, unlike saveSearchHistory, which
                        // passes the term.
                        myHistory = dbHelper.querySearches(dbHelper,null);
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            showSearchResults(result);
        }

        /**
         * Adds one TextView per hot term to hotList and one per history entry to myRecordList. A
         * tap on either runs the same save, post and hand-off flow as the search button, using the
         * tapped name instead of the input text.
         */
        private void showSearchResults(Void result) {

            if (status.equals("200"))
            {
                for(final Search hotsearch : hotSearches)
                {
                    TextView textView = new TextView(context);
                    textView.setText(hotsearch.getSh_name());
                    // Captured as final so each click listener keeps its own term.
                    final String name = hotsearch.getSh_name();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveSearchHistory(name);
                            new InsertSearchTask().execute(name);
                            if (fromIndex) {
                                Intent intent = new Intent(SearchHouse.this, HouseActivity.class);
                                intent.putExtra("where", name);
                                intent.putExtra("index", fromIndex);
                                startActivity(intent);
                              } else {
                                Intent intent = new Intent();
                                intent.putExtra("where", name);
                                SearchHouse.this.setResult(200, intent);
                              }
                            finish();
                            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                        }
                    });
                    hotList.addView(textView);
                }
                for(final SearchMyself mysearch : myHistory)
                {
                    TextView textView = new TextView(context);
                    textView.setText(mysearch.getShm_name());
                    final String name = mysearch.getShm_name();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveSearchHistory(name);
                            new InsertSearchTask().execute(name);
                            if (fromIndex) {
                                Intent intent = new Intent(SearchHouse.this, HouseActivity.class);
                                intent.putExtra("where", name);
                                intent.putExtra("index", fromIndex);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("where", name);
                                SearchHouse.this.setResult(200, intent);
                            }
                            finish();
                            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                        }
                    });
                    myRecordList.addView(textView);
                }




            }

        }
    }

    /**
     * Posts one search term to /insertSearchMyself when a local user exists, as a single record
     * with count 1 and type 1; the response is not read, and with no stored user nothing is sent.
     */
    private class InsertSearchTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            //已登录时保存至服务器
            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            if (user != null) {
                List<SearchMyself> searchMyselfs = new ArrayList<>();
                SearchMyself searchMyself = new SearchMyself();
                searchMyself.setShm_num(1);
                searchMyself.setUser_id(user.getUser_id());
                // Every caller in this class passes exactly one String, read here as params[0].
                searchMyself.setShm_name(params[0].toString());
                searchMyself.setShm_type(1);
                searchMyselfs.add(searchMyself);

                Map map = new android.support.v4.util.ArrayMap();
                // The one-element list is serialized to a JSON string and sent under the
                // "searchMyself" form key.
                map.put("searchMyself", JSON.toJSONString(searchMyselfs));

                HttpUtil.post(getResources().getString(R.string.http) + "/insertSearchMyself", map);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            onInsertResult(result);
        }

        protected void onInsertResult(Void result) {

        }
    }


}
