/*
 * Collects the details of a house to be listed plus its photos and sends them to the server as one
 * multipart form. Photo paths come back from HouseReleaseImageActivity in onActivityResult, after
 * which a background thread rewrites each photo as a 720-pixel-wide JPEG, swaps imagePaths to the
 * new files and sets imagesReady. Region and renovation fields fetch their choices from the server
 * in LoadTypeTask, which fills the shared optionList and then opens a picker dialog; the date
 * field uses CustomDatePicker. submitRelease checks the fields in order, shows a progress dialog
 * and calls uploadHouse, whose OkHttp callback reports through releaseHandler back on the main
 * thread, which closes the dialog and either finishes with result 200 or shows a toast.
 */
package com.valravan.guanjiapo.house;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.date.CustomDatePicker;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.EditTexts;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.HttpUtil2;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HouseReleaseActivity extends AppCompatActivity {
    private Context context;
    /**
     * Replaced by each LoadTypeTask run and read by showPickerDialog, so the picker always shows
     * the list from the latest fetch.
     */
    private List<String> optionList=new ArrayList<>();//选项列表
    private TextView regionText;//所属区域
    private TextView renovationText;//装修情况
    private TextView dateText;//约定时间
    private ImageView backgroundImage;//背景图
    private CustomDatePicker datePicker;
    private EditTexts addressEdit;//小区名称
    private EditText roomEdit;//几室

    private EditText hallEdit;//几厅
    private EditText bathroomEdit;//几卫
    private EditTexts personEdit;//联系人
    private EditTexts phoneEdit;//联系方式
    private Button submitButton;
    /**
     * Holds the paths chosen in the image screen and, once processing ends, the paths of the
     * rescaled copies; uploadHouse sends every entry.
     */
    private ArrayList<String> imagePaths=new ArrayList<>();//图片URI路径数组
    private LinearLayout uploadLayout;//我要上传布局
    private LinearLayout uploadAddressLayout;//已上传布局
    private TextView uploadNumText;//上传图片数

    /**
     * Saved image names are formed by appending a timestamp and random number directly to this
     * string; only its parent directory is created.
     */
    private String saveDir=Environment.getExternalStorageDirectory().getPath() + "/guanjiapo/houseRelease";//保存路径
    /**
     * False while the rescaling thread runs; submitRelease refuses to upload until it becomes
     * true.
     */
    private boolean imagesReady=false;//图片压缩完毕

    private ProgressDialog progressDialog;//进度等待框


    /**
     * 异步通知显示
     */
    @SuppressLint("HandlerLeak")
    private Handler releaseHandler=new Handler(){
        @Override
        public void handleMessage(Message message){
            // What 200 is the success message; any other value, including the 404 sent by
            // uploadHouse, takes the failure branch.
            switch(message.what){
                case 200:
                    progressDialog.dismiss();
                    File tempFile=new File(saveDir);
                    tempFile.delete();
                    new AlertDialog.Builder(HouseReleaseActivity.this)
                            .setTitle("提交成功")
                            .setMessage("房屋发布成功！我们会尽快与您联系。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Result code 200 tells the launching activity that the
                                    // listing was accepted.
                                    setResult(200);
                                    finish();
                                }
                            })
                            .show();
                    break;
                default:
                    // 发布失败：关闭等待框并提示
                    progressDialog.dismiss();
                    Toast.makeText(context,"房屋发布有误，请重新提交",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 类型选择弹框
     */
    private void showPickerDialog(String title, final TextView view){
        // With an empty list no dialog opens and nothing is shown to the user.
        if(!optionList.isEmpty()){
            AlertDialog.Builder builder = new AlertDialog.Builder(context,android.R.style.Theme_Holo_Light_Dialog);
            builder.setTitle(title);
            final String []items=new String[optionList.size()];
            for(int i=0;i<optionList.size();i++){
                items[i]=optionList.get(i).toString();
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen entry's text is written into the TextView passed by the caller.
                    view.setText(items[which]);
                }
            });
            builder.show();
        }
    }

    /**
     * 负责获取区域类型
     */
    private class LoadTypeTask extends AsyncTask<String,Integer,Void>{

        //后台加载
        private boolean loaded=false;

        /**
         * Remembered so onPostExecute knows which field to fill; if several arguments are passed,
         * only the last one is kept here and in the request.
         */
        private String type="";
        @Override
        protected Void doInBackground(String ... types) {
            String http=getResources().getString(R.string.http);
            Map<String,Object> map = new android.support.v4.util.ArrayMap<>();
            String url = http+"/house/TypeList";

            for(String str:types){
                this.type=str;
                map.put("type",str);
            }

            String json=HttpUtil.post(url,map);
            // The strings "404" and "-1" from HttpUtil.post are treated as failures and leave
            // loaded false.
            if(!json.equals("404")){
                if(!json.equals("-1")){
                    JSONObject result= JSONObject.parseObject(json);
                    // The server's "message" field is parsed as an int; only 200 counts as
                    // success.
                    int message= Integer.valueOf(result.get("message").toString());

                    if(message==200){
                        JSONArray array = result.getJSONArray("data");
                        // The "data" array replaces optionList, e.g. a three-element array gives a
                        // three-choice picker.
                        optionList=array.toJavaList(String.class);
                        loaded=true;
                    }else{
                        loaded=false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(loaded){
                // "region" fills regionText, "house_date" fills dateText and any other type fills
                // renovationText.
                if(type.equals("region")){
                    showPickerDialog("区域选择",regionText);
                }else if(type.equals("house_date")){
                    showPickerDialog("选择约定时间",dateText);
                }
                else{
                    showPickerDialog("装修情况",renovationText);
                }

            }else {
                // The same toast is shown for any failing type.
                Toast.makeText(context,"区域类型选择有误",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 提交房源发布
     */
    private void uploadHouse(){
        String http = getResources().getString(R.string.http);

        String url = http+"/house/houseReleses";

        MultipartBody.Builder postTypeBody = new MultipartBody.Builder();
        postTypeBody = postTypeBody.setType(MultipartBody.FORM);
        DBHelper db=new DBHelper(context);
        // The user id is read from the locally stored user through DBHelper.
        postTypeBody = postTypeBody.addFormDataPart("user_id",db.queryUser(db).getUser_id().toString());

        // Each form field is sent as the current text of its view under the server's field name,
        // empty text included.
        postTypeBody = postTypeBody.addFormDataPart("hr_name",addressEdit.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_region",regionText.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_s",roomEdit.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_t",hallEdit.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_w",bathroomEdit.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_renovation",renovationText.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_date",dateText.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_personName",personEdit.getText().toString());
        postTypeBody = postTypeBody.addFormDataPart("hr_phone",phoneEdit.getText().toString());
        // Each image is added as a separate "file" part named after its file, in the order of
        // imagePaths.
        for(String str : imagePaths){
            File file=new File(str);
            postTypeBody=postTypeBody.addFormDataPart("file",file.getName(),RequestBody.create(HttpUtil2.PNG_TYPE,file));
        }
        MultipartBody body = postTypeBody.build();
        HttpUtil2 httpUtil2 = new HttpUtil2();
        httpUtil2.post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("errors",e.toString());
                // Network failures use the same 404 message as a server rejection, so both reach
                // the same toast.
                releaseHandler.sendEmptyMessage(404);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an HTTP worker thread, so the success dialog and the failure toast are
                // reached through releaseHandler.
                String body=response.body().string();
                // A body that is not a JSON object becomes an empty object, whose message reads as
                // 0 and so leads to the failure branch.
                JSONObject jsonObject= JSON.isValidObject(body) ? JSONObject.parseObject(body) : new JSONObject();
                int message= jsonObject.getIntValue("message");

                if(message==200){
                    Message msg=new Message();
                    msg.what=200;
                    releaseHandler.sendMessage(msg);
                }else{
                    releaseHandler.sendEmptyMessage(404);
                }

            }
        });
    }

    /**
     * 初始化时间
     */
    private void initDatePicker(){
        //当前时间
        String now=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // The time is kept only up to the hour: text ending in "14:35" is cut at the first colon
        // so it ends in "14".
        dateText.setText(now.split(":")[0]);
        //结束时间
        String end=now.split(" ")[0]+" 23:00";

        datePicker=new CustomDatePicker(HouseReleaseActivity.this, new CustomDatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(String time) {
                // The picked time is cut back to the hour the same way; the date click handler
                // appends ":00" to rebuild a full time before showing the picker.
                dateText.setText(time.split(":")[0]);
            }
        },now,end,"yyyy-MM-dd HH:mm");
        datePicker.showSpecificTime(true);
        datePicker.setScrollLoop(true);
    }

    /**
     * 提交发布请求
     */
    public void submitRelease(){
        // Checks run in this order and the first failing one shows its toast and stops; the
        // contact name is not checked.
        if(imagePaths.isEmpty()){
            Toast.makeText(this.context,"请上选择上传房屋图片",Toast.LENGTH_SHORT).show();
        }else if(addressEdit.getText().toString().equals("")){
            Toast.makeText(this.context,"请填写小区名称",Toast.LENGTH_SHORT).show();
        }else if(roomEdit.getText().toString().equals("")){
            Toast.makeText(this.context,"几室不能为空",Toast.LENGTH_SHORT).show();
        }else if(hallEdit.getText().toString().equals("")){
            Toast.makeText(this.context,"几厅不能为空",Toast.LENGTH_SHORT).show();
        }else if(bathroomEdit.getText().toString().equals("")){
            Toast.makeText(this.context,"几卫不能为空",Toast.LENGTH_SHORT).show();
        }else if(phoneEdit.getText().toString().equals("")){
            Toast.makeText(this.context,"请填写手机号码",Toast.LENGTH_SHORT).show();
        }else if(!CommonUtils.isMobileNumber(phoneEdit.getText().toString())){
            Toast.makeText(this.context,"手机号码有误，请重新填写",Toast.LENGTH_SHORT).show();
        }else if(imagesReady){
            // This dialog is closed by releaseHandler, on success or failure.
            progressDialog=ProgressDialog.show(this, "请稍等", "正在发布中...", true);
            uploadHouse();
        }else{
            Toast.makeText(this.context,"发布图片正在处理中，请稍等一分钟后尝试提交",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from the image screen is handled; any other result leaves the
        // current photos unchanged.
        if (resultCode == 200) {
            imagePaths = data.getStringArrayListExtra("mDatas");
            //加载第一张图片作为背景
            if(!imagePaths.isEmpty()){
                // The first photo becomes the background and the count text shows how many were
                // chosen.
                Glide.with(context).load(imagePaths.get(0).toString()).placeholder(R.drawable.release_image).into(backgroundImage);
                uploadNumText.setText("当前您上传"+imagePaths.size()+"张图片");
                uploadLayout.setVisibility(View.GONE);
                uploadAddressLayout.setVisibility(View.VISIBLE);

            }else{
                // An empty selection restores the placeholder and shows the upload layout again.
                backgroundImage.setImageResource(R.drawable.release_image);
                uploadLayout.setVisibility(View.VISIBLE);
                uploadAddressLayout.setVisibility(View.GONE);
            }

            /**
             * 图片处理,并修改图片地址信息到imagePaths，以图片大小最大为720，保存
             */
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Cleared at the start so a submit during processing is turned away with a
                    // toast.
                    imagesReady=false;
                    ArrayList<String> paths=new ArrayList<>();
                    new File(saveDir).getParentFile().mkdirs();
                    for(String url:imagePaths){
                        int max=10000;
                        Random random=new Random();

                        // Names combine the current millisecond time and a random number from 0 to
                        // 9999 to keep files from colliding.
                        String savePath=saveDir+new Date().getTime()+random.nextInt(max)+".jpg";

                        try
                        {
                            // Scales each image to a width of 720. It is then written as JPEG at
                            // quality 100. Decoding is subsampled so that large photos fit in memory.
                            BitmapFactory.Options options=new BitmapFactory.Options();
                            options.inJustDecodeBounds=true;
                            BitmapFactory.decodeFile(url,options);
                            // Subsampling by width divided by 720: a 3000-pixel-wide photo gives 4
                            // and decodes at 750 wide before scaling to 720, while any width below
                            // 1440 gives 1.
                            options.inSampleSize=Math.max(1,options.outWidth/720);
                            options.inJustDecodeBounds=false;
                            Bitmap bitmap =CommonUtils.scaleBitmapToWidth(BitmapFactory.decodeFile(url,options),720);
                            File tempFile=new File(savePath);
                            FileOutputStream fos = new FileOutputStream(tempFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();

                            fos.close();
                            paths.add(savePath);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            paths.add(url);//处理失败时上传原图
                        }
                    }
                    imagePaths=new ArrayList<>();
                    // The new list is assigned before imagesReady is set, so a submit that sees
                    // the flag also sees the rewritten paths.
                    imagePaths=paths;
                    imagesReady=true;
                }
            });
            thread.start();

        }

    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_release);
        StatusBarUtil.setColor(this,Color.parseColor("#FFFFFF"));
        context=this;
        backgroundImage=(ImageView)findViewById(R.id.backgroundImage);

        //初始化顶部标题栏
        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("我要托管");
        //返回键功能
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //我要上传布局，添加点击事件
        uploadLayout=(LinearLayout)findViewById(R.id.upload);
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HouseReleaseActivity.this,HouseReleaseImageActivity.class);
                // The current paths are passed so the image screen can show the existing
                // selection; onActivityResult checks only the result code.
                intent.putExtra("mDatas",imagePaths);//携带参数
                startActivityForResult(intent, 200);//回调为200，来自相册
            }
        });
        //已上传布局，添加点击事件
        uploadAddressLayout=(LinearLayout)findViewById(R.id.uploadAddress);
        uploadNumText=(TextView)uploadAddressLayout.findViewById(R.id.uploadNum);//显示当前上传照片数
        uploadAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HouseReleaseActivity.this,HouseReleaseImageActivity.class);
                intent.putExtra("mDatas",imagePaths);//携带参数
                startActivityForResult(intent, 200);//回调为200，来自相册（启动相册）
            }
        });

        //位置区域选择，添加点击
        regionText=(TextView)findViewById(R.id.region);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, so the choices are fetched from the server every
                // time.
                new LoadTypeTask().execute("region");
            }
        });
        //装修情况
        renovationText=(TextView)findViewById(R.id.renovation);
        renovationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadTypeTask().execute("renovation");
            }
        });
        //约定时间选择
        dateText=(TextView)findViewById(R.id.house_date);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends ":00" to the hour-only text to give the picker a full "yyyy-MM-dd HH:mm"
                // value.
                datePicker.show(dateText.getText().toString()+":00");
            }
        });
        //小区名称，添加光标
        addressEdit=(EditTexts) findViewById(R.id.house_address);
        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end of the text on each tap.
                addressEdit.setSelection(addressEdit.getText().length());
            }
        });
        //几室
        roomEdit=(EditText)findViewById(R.id.house_s);
        //几厅
        hallEdit=(EditText)findViewById(R.id.house_t);
        //几卫
        bathroomEdit=(EditText)findViewById(R.id.house_w);
        //联系人
        personEdit=(EditTexts)findViewById(R.id.house_person);
        phoneEdit=(EditTexts)findViewById(R.id.house_phone);
        //提交发布
        submitButton=(Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRelease();
            }
        });

        // Must run after dateText is bound, since it writes the initial time into it and creates
        // the picker the date click relies on.
        initDatePicker();
    }

}
