/*
 * Manages the local SQLite database "gjp_db" at schema version 3, which holds a user table and a
 * search table. onCreate builds both tables, while onUpgrade rebuilds only the user table and
 * carries across the one row that readUser returns. readUser and queryUser map user rows onto a
 * User and keep only the last row read, so callers get one user or null. deleteUser and updateUser
 * build on that: the first deletes rows matching the queried user's phone, and the second updates
 * the row with a given user_id. querySearches turns rows of the search table into SearchMyself
 * objects, and birthdays are kept as epoch milliseconds and turned back into Date on read.
 */
package com.valravan.guanjiapo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.valravan.guanjiapo.model.SearchMyself;
import com.valravan.guanjiapo.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper{

    /**
     * These names are public, static and not final, and they feed both the table SQL and the
     * ContentValues keys, so reassigning one changes every statement built after that.
     */
    public static String tableName = "user"; // 用户信息表
    // 表的列名
    public static String idColumn = "id"; // 主键id
    public static String userIdColumn = "user_id";
    public static String nickNameColumn = "user_nickName"; // 用户昵称
    public static String phoneColumn = "user_phone"; // 用户电话号码
    public static String realNameColumn = "user_realName"; // 用户真实姓名
    public static String cardNumberColumn = "user_cardNumber"; // 用户身份证号
    public static String picPathColumn = "user_picPath"; // 用户头像路径
    public static String occupationColumn = "user_occupation"; // 用户职业
    public static String companyColumn = "user_company"; // 用户公司
    public static String birthdayColumn = "user_birthday"; // 用户生日
    public static String addressColumn = "user_address"; // 用户地址
    public static String sexColumn = "user_sex"; // 用户性别

    public DBHelper(Context context) {
        // Version 3 is the schema version; when an installed file has a lower version,
        // SQLiteOpenHelper calls onUpgrade the first time the database is opened.
        super(context, "gjp_db", null, 3);
    }


    /**
     * 读取用户信息
     */
    public User readUser(SQLiteDatabase db) {
        // Takes an already open database so that onUpgrade can pass in the database it is
        // upgrading; returns null when the table has no rows, and otherwise a User built from the
        // last row, because each row replaces user.
        User user = null;
        try {
            Cursor cursor = db.rawQuery("select * from user", null);
            while (cursor.moveToNext()) {
                user = new User();
                // getInt and getLong cannot report SQL NULL, so each column is tested with
                // getString first and left unset in the User when it is NULL.
                if (cursor.getString(cursor.getColumnIndex(userIdColumn)) != null){
                    user.setUser_id(cursor.getInt(cursor.getColumnIndex(userIdColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(nickNameColumn)) != null){
                    user.setUser_nickName(cursor.getString(cursor.getColumnIndex(nickNameColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(phoneColumn)) != null){
                    user.setUser_phone(cursor.getString(cursor.getColumnIndex(phoneColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(realNameColumn)) != null){
                    user.setUser_realName(cursor.getString(cursor.getColumnIndex(realNameColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(cardNumberColumn)) != null){
                    user.setUser_cardNumber(cursor.getString(cursor.getColumnIndex(cardNumberColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(picPathColumn)) != null){
                    user.setUser_picPath(cursor.getString(cursor.getColumnIndex(picPathColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(occupationColumn)) != null){
                    user.setUser_occupation(cursor.getString(cursor.getColumnIndex(occupationColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(companyColumn)) != null){
                    user.setUser_company(cursor.getString(cursor.getColumnIndex(companyColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(addressColumn)) != null){
                    user.setUser_address(cursor.getString(cursor.getColumnIndex(addressColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(sexColumn)) != null){
                    user.setUser_sex(cursor.getString(cursor.getColumnIndex(sexColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(birthdayColumn)) != null){
                    // The birthday column holds epoch milliseconds, as written by updateUser and
                    // onUpgrade; for example a stored 0 becomes 1970-01-01T00:00Z.
                    user.setUser_birthday(new Date(cursor.getLong(cursor.getColumnIndex(birthdayColumn))));
                }
            }

        } catch (SQLException e) {
            // Only SQLException is caught here; the method then returns whatever user was built
            // before the failure, which is null if no row was mapped.
            Log.e("DatabaseHelper", "queryDatas" + e.toString());
        }
        return user;
    }

    /**
     * 查询用户信息
     */
    public User queryUser(DBHelper dbHelper) {
        // Same mapping as readUser, but it opens a readable database from the given helper and
        // closes it afterwards; any exception, such as a missing column giving index -1, is logged
        // and the result so far is returned.
        User user = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from user", null);
            while (cursor.moveToNext()) {
                user = new User();
                if (cursor.getString(cursor.getColumnIndex(userIdColumn)) != null){
                    user.setUser_id(cursor.getInt(cursor.getColumnIndex(userIdColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(nickNameColumn)) != null){
                    user.setUser_nickName(cursor.getString(cursor.getColumnIndex(nickNameColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(phoneColumn)) != null){
                    user.setUser_phone(cursor.getString(cursor.getColumnIndex(phoneColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(realNameColumn)) != null){
                    user.setUser_realName(cursor.getString(cursor.getColumnIndex(realNameColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(cardNumberColumn)) != null){
                    user.setUser_cardNumber(cursor.getString(cursor.getColumnIndex(cardNumberColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(picPathColumn)) != null){
                    user.setUser_picPath(cursor.getString(cursor.getColumnIndex(picPathColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(occupationColumn)) != null){
                    user.setUser_occupation(cursor.getString(cursor.getColumnIndex(occupationColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(companyColumn)) != null){
                    user.setUser_company(cursor.getString(cursor.getColumnIndex(companyColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(addressColumn)) != null){
                    user.setUser_address(cursor.getString(cursor.getColumnIndex(addressColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(sexColumn)) != null){
                    user.setUser_sex(cursor.getString(cursor.getColumnIndex(sexColumn)));
                }
                if (cursor.getString(cursor.getColumnIndex(birthdayColumn)) != null){
                    user.setUser_birthday(new Date(cursor.getLong(cursor.getColumnIndex(birthdayColumn))));
                }
            }
            // Closes the helper's connection, so a later call on the same helper opens it again.
            db.close();
        } catch (Exception e) {
            Log.e("DatabaseHelper", "queryDatas" + e.toString());
        }
        return user;
    }

    /**
     * 删除用户信息
     */
    public Boolean deleteUser(Context context) {
        // Uses a new helper built from the context rather than this one, and finds the target
        // through queryUser, so only rows sharing the last row's phone are deleted.
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        if (user != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // 影响的行数
            int deletedRows = db.delete(tableName, phoneColumn + "=?",
                    new String[] { user.getUser_phone() });
            // True when at least one row was removed; false when there is no user or no row
            // matched the phone.
            if (deletedRows > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 修改用户信息
     */
    public Boolean updateUser(Context ctx, ArrayMap<String, Object> map, Integer user_id) {
        // Each map key is used as the column name as it stands, so keys must match user table
        // columns such as user_nickName; the row is chosen by user_id, written into the where
        // clause as a quoted literal.
        DBHelper db = new DBHelper(ctx);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(userIdColumn).append(" = ").append("'").append(user_id).append("'");
        ContentValues cvalues = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The birthday arrives as yyyy-MM-dd text and is stored as epoch milliseconds at local
            // midnight in the device time zone, for example "1990-05-01"; a value that fails to
            // parse is skipped and that column is left as it was.
            if (entry.getKey().equals("user_birthday")){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    long millis= format.parse(entry.getValue().toString()).getTime();
                    cvalues.put(entry.getKey(), millis);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                // Every other value is stored as its toString text, so a null value throws
                // NullPointerException here.
                cvalues.put(entry.getKey(), entry.getValue().toString());
            }
        }
        SQLiteDatabase database = db.getWritableDatabase();
        // update returns the number of rows changed; if the map gave no values,
        // SQLiteDatabase.update rejects the empty ContentValues with IllegalArgumentException.
        Integer count = database.update(tableName, cvalues, whereClause.toString(), null);
        database.close();
        if (count > 0) {
            return true;
        }
        return false;
    }


    /**
     * 查询搜索
     *
     * @param shm_name 搜索关键字名称
     */
    public List<SearchMyself> querySearches(DBHelper dbHelper, String shm_name) {
        // A null shm_name returns every search row; otherwise only rows whose shm_name equals it
        // exactly, passed as a bound argument.
        StringBuffer whereClause = new StringBuffer();
        if (shm_name != null) {
            whereClause.append("shm_name");
            whereClause.append(" = ");
            whereClause.append("?");
        }
        String []columns = new String[]{"shm_id","shm_name","shm_time","shm_num","user_id","shm_type"};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<SearchMyself> searchMyselfList = new ArrayList<SearchMyself>();
        SearchMyself searchMyself = null;
        Cursor cursor = null;
        try {
            if(shm_name != null){
                cursor = db.query("search", columns, whereClause.toString(), new String[]{shm_name}, null, null, null);
            }else{
                cursor = db.query("search", columns, null, null, null, null, null);
            }
            // Each row gets a new SearchMyself, so the list keeps one object per row in cursor
            // order, and it is empty when nothing matches.
            while (cursor.moveToNext()) {
                searchMyself = new SearchMyself();
                if (cursor.getString(cursor.getColumnIndex("shm_id")) != null){
                    searchMyself.setShm_id(cursor.getInt(cursor.getColumnIndex("shm_id")));
                }
                if (cursor.getString(cursor.getColumnIndex("shm_name")) != null){
                    searchMyself.setShm_name(cursor.getString(cursor.getColumnIndex("shm_name")));
                }
                if (cursor.getString(cursor.getColumnIndex("shm_time")) != null){
                    // shm_time is read as text and parsed as epoch milliseconds; a non-numeric
                    // value throws NumberFormatException, which the SQLException handler below
                    // does not catch.
                    searchMyself.setShm_time(new Date(Long.parseLong(cursor.getString(cursor.getColumnIndex("shm_time")))));
                }
                if (cursor.getString(cursor.getColumnIndex("shm_num")) != null){
                    searchMyself.setShm_num(cursor.getInt(cursor.getColumnIndex("shm_num")));
                }
                if (cursor.getString(cursor.getColumnIndex("user_id")) != null){
                    searchMyself.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                }
                if (cursor.getString(cursor.getColumnIndex("shm_type")) != null){
                    searchMyself.setShm_type(cursor.getInt(cursor.getColumnIndex("shm_type")));
                }
                searchMyselfList.add(searchMyself);
            }
        } catch (SQLException e) {
            Log.e("DatabaseHelper", "queryDatas" + e.toString());
        }
        // Reached after a caught SQLException too, so the database is closed in that case as well.
        db.close();
        return searchMyselfList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; user_id is a separate column from
        // the autoincrement id key, and the birthday column is declared as date but holds
        // milliseconds.
        String sql = "create table " + tableName + "(" + idColumn
                + " integer primary key autoincrement , " + nickNameColumn
                + " varchar(30), " + phoneColumn + " varchar(30), " + realNameColumn + " varchar(30), "
                + cardNumberColumn + " varchar(30), " + picPathColumn + " varchar(30), " + userIdColumn + " integer, "
                + occupationColumn + " varchar(120), " + companyColumn + " varchar(120), " + addressColumn + " varchar(120), "
                + sexColumn + " varchar(10), " + birthdayColumn + " date);";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Log.e("DatabaseHelper", "onCreate " + tableName + "Error"
                    + e.toString());
            // If the user table cannot be created, the method returns before the search table is
            // created.
            return;
        }
        sql = "create table search(shm_id integer primary key autoincrement , shm_name varchar(30), shm_time datetime, shm_num varchar(30), user_id integer, shm_type integer);";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Log.e("DatabaseHelper", "onCreate search Error"
                    + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 更新表，把原数据插入到新表，删除原表
        try {
            // Rebuilds the user table with the current columns: it reads the row first, renames
            // the old table to tmp_user, creates a new user table, inserts that one row again and
            // drops the temporary table; the search table is left as it is.
            if (oldVersion < newVersion) {
                // Must run before the rename, because readUser queries the table by the name
                // "user", which no longer exists once it becomes tmp_user.
                User user = readUser(db);
                String sql = "alter table " + tableName + " rename to tmp_" + tableName + ";";
                db.execSQL(sql);
                sql = "create table " + tableName + "(" + idColumn + " integer primary key autoincrement , "
                        + nickNameColumn + " varchar(30), " + phoneColumn + " varchar(30), " + realNameColumn + " varchar(30), "
                        + cardNumberColumn + " varchar(30), " + picPathColumn + " varchar(30), " + userIdColumn + " integer, "
                        + occupationColumn + " varchar(120), " + companyColumn + " varchar(120), " + addressColumn + " varchar(120), "
                        + sexColumn + " varchar(10), " + birthdayColumn + " date);";
                db.execSQL(sql);

                if(user != null){
                    ContentValues cvalues = new ContentValues();
                    cvalues.put(phoneColumn, user.getUser_phone());
                    cvalues.put(userIdColumn, user.getUser_id());
                    cvalues.put(nickNameColumn, user.getUser_nickName());
                    cvalues.put(realNameColumn, user.getUser_realName());
                    cvalues.put(cardNumberColumn, user.getUser_cardNumber());
                    cvalues.put(sexColumn, user.getUser_sex());
                    cvalues.put(picPathColumn, user.getUser_picPath());
                    cvalues.put(occupationColumn, user.getUser_occupation());
                    cvalues.put(companyColumn, user.getUser_company());
                    cvalues.put(addressColumn, user.getUser_address());
                    // The birthday is only put when it is set, so a user with no birthday keeps
                    // that column NULL.
                    if(null != user.getUser_birthday()){
                        cvalues.put(birthdayColumn, user.getUser_birthday().getTime());
                    }
                    db.insert(tableName, null, cvalues);
                }

                sql = "drop table if exists tmp_" + tableName + ";";
                db.execSQL(sql);
                // Records the new version directly; the helper also records it once onUpgrade
                // returns.
                db.setVersion(newVersion);
            }
        } catch (Exception e) {
            // Errors are logged instead of rethrown, and the database passed in is closed.
            Log.e("DatabaseHelper", "updateDatas" + e.toString());
            db.close();
        }
    }

}
