/*
 * Shows the stored user's profile and lets each field be edited. Sex and birthday are changed in
 * place through a list dialog and a date picker. Each sends one field key and value through
 * UserMessageUpdateTask, which posts them and, on a 200 reply, writes the same pair to the local
 * DB. Occupation, company and nickname open UserMessageSettingActivity with a title, the field key
 * and the current text. When that screen returns result code 200, those labels are reloaded from
 * the DB. The year, month and day fields hold the last picked date, so the picker reopens on it.
 */
package com.valravan.guanjiapo.user;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.Message;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class UserMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private TextView sexText;
    private TextView birthdayText;
    private TextView occupationText;
    private TextView companyText;
    private TextView nickNameText;

    /**
     * Start as today's date, with month zero-based as in Calendar, and are overwritten by each
     * date pick.
     */
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_message);
        // 需要单独设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        context = this;
        DBHelper helper = new DBHelper(context);
        // The screen expects a stored user row; every label below is filled from it.
        User user = helper.queryUser(helper);

        occupationText = (TextView) this.findViewById(R.id.occupation);
        occupationText.setText(user.getUser_occupation()==null?"":user.getUser_occupation());

        companyText = (TextView) this.findViewById(R.id.company);
        companyText.setText(user.getUser_company()==null?"":user.getUser_company());

        nickNameText = (TextView) this.findViewById(R.id.userName);
        nickNameText.setText(user.getUser_nickName()==null?"":user.getUser_nickName());

        sexText = (TextView) this.findViewById(R.id.sexType);
        sexText.setText(user.getUser_sex()==null?"":user.getUser_sex());
        sexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = {"男","女"};
                showSelectDialog("选择性别",items,sexText);
            }
        });

        HeadTop top = (HeadTop) this.findViewById(R.id.headtop);
        top.setTitle("基本信息");
        top.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMessageActivity.this.finish();
            }
        });

        birthdayText = (TextView) this.findViewById(R.id.seeingDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A stored birthday is shown as yyyy-MM-dd, and no birthday gives an empty label.
        String birthday = user.getUser_birthday()!=null?simpleDateFormat.format(user.getUser_birthday()):"";
        birthdayText.setText(birthday);
        Calendar date = Calendar.getInstance();
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        day = date.get(Calendar.DAY_OF_MONTH);
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today the first time, not on the stored birthday, and
                // afterwards on the last picked date.
                DatePickerDialog dialog = new DatePickerDialog(UserMessageActivity.this,dateSetListener,year,month,day);
                dialog.show();
            }
        });
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Qualified because the parameter year hides the field of the same name.
            UserMessageActivity.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;

            updateBirthday();
        }

        private void updateBirthday(){
            String monthText;
            String dayText;

            // Example: monthOfYear 2 gives month+1 = 3, so "03"; day 5 gives "05"; year 1990 then
            // yields "1990-03-05".
            if(month+1<10){
                monthText = "0"+(month+1);
            }else{
                monthText = String.valueOf(month+1);
            }

            if(day<10){
                dayText = "0"+day;
            }else{
                dayText = String.valueOf(day);
            }
            birthdayText.setText(year+"-"+monthText+"-"+dayText);
            // The order is key then value, which the task reads as params[0] and params[1].
            String[] params = {"user_birthday",year+"-"+monthText+"-"+dayText};
            new UserMessageUpdateTask().execute(params);
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = null;
        TextView textView = null;

        // The type extra is the field key that the editing screen sends to the server and uses for
        // the local update.
        switch (v.getId()){
            case R.id.occupation:
                intent = new Intent(this,UserMessageSettingActivity.class);
                intent.putExtra("titles","职业信息");
                intent.putExtra("type","user_occupation");
                textView = occupationText;
                break;
            case R.id.company:
                intent = new Intent(this,UserMessageSettingActivity.class);
                intent.putExtra("titles","公司信息");
                intent.putExtra("type","user_company");
                textView = companyText;
                break;
            case R.id.userName:
                intent = new Intent(this,UserMessageSettingActivity.class);
                intent.putExtra("titles","用户昵称");
                intent.putExtra("type","user_nickName");
                textView = nickNameText;
                break;
            // Any other view id starts nothing.
            default:
                return;
        }

        // The editor opens prefilled with the value currently shown.
        intent.putExtra("edit",textView.getText().toString());
        // The reply is matched in onActivityResult by its result code, not by this request code.
        startActivityForResult(intent,200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the code UserMessageSettingActivity sets after a saved edit; backing out gives a
        // different code and skips the reload.
        if(resultCode==200){
            DBHelper helper = new DBHelper(context);
            // The editing screen already wrote the new value into the DB, so re-reading the row
            // picks it up.
            User user = helper.queryUser(helper);

            nickNameText.setText(user.getUser_nickName());
            occupationText.setText(user.getUser_occupation()==null?"":user.getUser_occupation());
            companyText.setText(user.getUser_company()==null?"":user.getUser_company());
        }
    }

    private void showSelectDialog(String title, final String[] items, final TextView target){
        AlertDialog.Builder builder=new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle(title);
        //    指定下拉列表的显示数据
        //    设置一个下拉的列表选择项
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label changes before the server answers, and on failure only a toast follows
                // while the label keeps the new choice.
                target.setText(items[which]);
                String[] params = {"user_sex",items[which]};
                new UserMessageUpdateTask().execute(params);
            }
        });
        builder.show();
    }

    /**
     * Posts one field change and mirrors it into the local user row only when the server accepts
     * it.
     */
    private class UserMessageUpdateTask extends AsyncTask<String,Void,Void>{
        private boolean success = false;
        private String type = "";
        private String value;
        @Override
        protected Void doInBackground(String... params) {
            Map<String,Object> param = new ArrayMap<>();
            String url = getResources().getString(R.string.http)+"/user/updateUser";
            // params[0] is the field key and params[1] its new value, kept for onPostExecute.
            type = params[0];
            value = params[1];

            DBHelper helper = new DBHelper(context);
            User user = helper.queryUser(helper);

            param.put("type",type);
            param.put("text",value);
            param.put("user_id",user.getUser_id());

            String post = HttpUtil.post(url,param);

            // Bodies "404" and "-1" leave success false, which leads to the error toast.
            if(!post.equals("404")){
                if(post.equals("-1")){
                }else{
                    Type messageType = new TypeToken<Message>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Gson maps the body onto Message; only code 200 sets success.
                    Message message = gson.fromJson(post, messageType);
                    if(message.getMessage()==200){
                        success = true;
                    }else if(message.getMessage()==401){
                        success=false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The local row is updated only after server success, keyed by the same field name
            // that was sent.
            if(success){
                DBHelper helper = new DBHelper(context);
                User user = helper.queryUser(helper);
                ArrayMap<String,Object> param = new ArrayMap<>();
                param.put(type,value);
                helper.updateUser(context,param,user.getUser_id());
            }else{
                Toast.makeText(context,"修改有误，请重新尝试",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
