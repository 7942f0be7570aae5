/*
 * Shows the user's profile settings. The avatar comes from the locally stored user record, a
 * certification badge appears when a card number is stored, and a server check decides whether to
 * offer setting or resetting the payment password. A new avatar is taken either with the camera
 * and then cropped (requests 100 then 103) or picked from the gallery (101). onActivityResult then
 * passes the image URI and user id to AvatarUploadTask. That task uploads the bitmap, downloads
 * the server copy, saves it in the app directory, records its path in the database and shows it.
 * Child screens started with 200 trigger a certification re-check, and those started with 500
 * trigger PayPwdStateTask again on success. cameraUri, pickedUri and dialog carry state between
 * the dialog, the crop step and the result callback.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.relationcontract.RelationContractActivity;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.BitmapUtils;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.FileUploader;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.ImageFileHelper;
import com.jaeger.library.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class UserSettingActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout photoLayout,payPwdLayout,resetPwdLayout;
    private AlertDialog dialog;
    private CircleImageView avatarView;
    private Context context;
    /**
     * Target of the camera photo; it becomes the source image for the crop step.
     */
    private Uri cameraUri;
    /**
     * Image to upload; startCrop points it at the crop output file before cropping, because the
     * crop result may carry no data.
     */
    private Uri pickedUri;
    /**
     * Decides where the realName and contractRelation entries lead; it only ever turns from false
     * to true.
     */
    private Boolean certified = false;
    private ImageView certifiedIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_setting);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context = this;
        photoLayout = (LinearLayout)findViewById(R.id.lineLinearPoto);


        payPwdLayout = (LinearLayout)findViewById(R.id.settingPwds);
        resetPwdLayout = (LinearLayout)findViewById(R.id.resetSettingPwds);


        avatarView = (CircleImageView)findViewById(R.id.profile_image);

        //判断用户是否已实名认证
        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        // Any non-null card number, even an empty one, counts as certified.
        if(user.getUser_cardNumber()!=null){
            certified = true;
        }

        certifiedIcon = (ImageView)findViewById(R.id.certification);
        if(certified){
            certifiedIcon.setVisibility(View.VISIBLE);
        }


        // A stored path, which may be the local file written by AvatarUploadTask, is loaded with
        // Glide; without one the app logo is shown.
        if(user.getUser_picPath()!=null&&!user.getUser_picPath().equals("")){
            Glide.with(context)
                    .load(user.getUser_picPath())
                    .into(avatarView);
        }else{
            avatarView.setImageResource(R.drawable.ic_logo);
        }


        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog("头像选择");
            }
        });
        HeadTop headtop = (HeadTop)findViewById(R.id.headtop);
        headtop.setTitle("个人中心");
        headtop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns result code 300 to the caller rather than RESULT_OK or
                // RESULT_CANCELED.
                UserSettingActivity.this.setResult(300);
                UserSettingActivity.this.finish();
            }
        });

        // The first check chooses which of the two payment-password rows is visible.
        PayPwdStateTask task = new PayPwdStateTask();
        task.execute();
    }
    /**
     * Builds the camera or gallery chooser; the dialog is kept in a field so onActivityResult can
     * dismiss it after a choice returns.
     */
    private void showAvatarDialog(String title){
        final View view = LayoutInflater.from(this).inflate(R.layout.poto_alert,null);
        final LinearLayout poto = (LinearLayout)view.findViewById(R.id.poto);
        final LinearLayout image = (LinearLayout)view.findViewById(R.id.image);
        final TextView titles = (TextView)view.findViewById(R.id.titles);
        final LinearLayout close = (LinearLayout)view.findViewById(R.id.close);
        titles.setText(title);
        poto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFileHelper helper = new ImageFileHelper();
                File file = helper.newIconFile();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    cameraUri = FileProvider.getUriForFile(context,
                            "com.valravan.guanjiapo.fileprovider", file);
                }else{
                    cameraUri = Uri.fromFile(file);
                }
                Intent photoIntent = new Intent();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    // Lets the camera app write through the content URI it was given.
                    photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                photoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                UserSettingActivity.this.startActivityForResult(photoIntent, 100);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //select picture
                File outputFile = new File(Environment.getExternalStorageDirectory(), "outputTest.jpg");
                try {
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The handler for request 101 uploads data.getData(), not this file URI.
                cameraUri = Uri.fromFile(outputFile);
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                pickIntent.putExtra("crop", true);
                pickIntent.putExtra("scale", true);
                pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                UserSettingActivity.this.startActivityForResult(pickIntent, 101);

            }
        });
        AlertDialog.Builder builder  = new AlertDialog.Builder(context);
        builder.setView(view);
        // show() both creates and displays the dialog; the close button is wired afterwards
        // because it needs that instance.
        dialog = builder.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Dispatches on the request code. Only cases 100 and 101 break out to dismiss the avatar
     * dialog; every other case returns first. When crop result 103 arrives, the dialog was already
     * dismissed after the camera result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取当前用户信息

        DBHelper dbHelper = new DBHelper(context);
        User user = dbHelper.queryUser(dbHelper);
        Object[] params = new Object[2];
        // An AsyncTask instance can be executed only once; each branch below calls execute on it
        // at most once.
        AvatarUploadTask avatarUploadTask = new AvatarUploadTask();
        // Request 500 is handled before the switch and then falls into its default return.
        if(resultCode == RESULT_OK && requestCode == 500){
            PayPwdStateTask task = new PayPwdStateTask();
            task.execute();
        }

        //只有从拍照或相册返回时才关闭头像选择框
        switch (requestCode){
            case 101:
                if(resultCode == RESULT_OK){

                    // For a gallery pick the selected image's URI arrives as the intent data.
                    pickedUri = data.getData();
                    params[0] = pickedUri.toString();
                    params[1] = user.getUser_id();

                    avatarUploadTask.execute(params);

                }
                break;
            case 100:
                //return from camera
                if(resultCode == RESULT_OK){
                    // A camera photo is not uploaded directly; it is first cropped, and the upload
                    // happens when request 103 returns.
                    startCrop(cameraUri, 103);
                }
                break;
            case 104:
                if(resultCode == RESULT_OK){
                    pickedUri = data.getData();
                    params[0] = pickedUri.toString();
                    params[1] = user.getUser_id();
                    new AvatarUploadTask().execute(params);
                }
                return;
            case 103:
                if(resultCode == RESULT_OK){
                    // 裁剪结果写入输出文件时不返回data，使用startCrop记下的输出地址
                    if(data != null && data.getData() != null) pickedUri = data.getData();
                    params[0] = pickedUri.toString();
                    params[1] = user.getUser_id();
                    avatarUploadTask.execute(params);
                }
                return;
            // Re-reads the user so a certification completed in a child screen shows the badge;
            // the badge is never hidden here.
            case 200:
                if(user.getUser_cardNumber()!=null){
                    certified = true;
                    certifiedIcon.setVisibility(View.VISIBLE);
                }
                return;
            default:
                return;
        }
        // Reached only by the break cases 100 and 101.
        dialog.dismiss();
    }

    /**
     * Asks the system crop action for a 1:1 crop scaled to 200 by 200 pixels, written to a new
     * crop file, and returns under request req.
     */
    private void startCrop(Uri uri, int req) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        ImageFileHelper helper = new ImageFileHelper();
        Uri uriCrop = Uri.fromFile(helper.newCropFile());
        // Set before launching so that case 103 still has a URI to upload when the crop activity
        // returns no data.
        pickedUri = uriCrop;
        // On API 24 and above the crop is only written to EXTRA_OUTPUT as JPEG; below that,
        // return-data also asks for the bitmap in the result intent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
        } else {
            intent.putExtra("return-data", true);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCrop);
        startActivityForResult(intent, req);
    }


    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()){
            case R.id.realName:
                if(!certified){
                    intent = new Intent(this, RealnameMessageActivity.class);
                }else{
                    intent = new Intent(this,CardInfoActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.contractRelation:
                if(certified)
                {
                    intent = new Intent(this, RelationContractActivity.class);

                }else{
                    intent = new Intent(this, RealnameMessageActivity.class);
                }
                startActivityForResult(intent, 200);
                break;
            case R.id.settingMessage:
                intent = new Intent(this, UserMessageActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.settingPwd:
                intent = new Intent(this, UserPassWordActivity.class);
                String title = "设置支付密码";
                intent.putExtra("title", title);
                startActivityForResult(intent, 500);
                break;
            case R.id.resetSettingPwd:
                intent = new Intent(this, RestUserPassWordActivity.class);
                title = "重置支付密码";
                intent.putExtra("title", title);
                startActivityForResult(intent, 500);
                break;
            default:
                break;
        }

    }
    /**
     * Asks the server whether the user already has a payment password. A 200 code means yes and
     * shows the reset row; any other outcome, including no reply, leaves "401" and shows the set
     * row.
     */
    private class PayPwdStateTask extends AsyncTask<Object,Void,Void>{

        private String code = "401";
        private String message = "";

        @Override
        protected Void doInBackground(Object... params) {
            Map<String, Object> payParams = new HashMap<>();

            DBHelper dbHelper = new DBHelper(context);
            User user = dbHelper.queryUser(dbHelper);
            payParams.put("user_id", user.getUser_id());
            //调用网络请求，获得json格式的字符串
            String URL = getResources().getString(R.string.http) + "/user/userPayPassWordBool";

            String result = HttpUtil.post(URL, payParams);
            // Same "404" and "-1" no-response replies as in the password screen; code stays "401".
            if(result.equals("404")){
                return null;
            }
            if(!result.equals("-1")){
                if(result!=null&&!result.equals("")){
                    if(result.equals("-1")){
                        return null;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if(jsonObject != null && jsonObject.getInteger("code") == 200){
                        code = "200";
                    }
                    // The message is stored but this task never displays it.
                    this.message = jsonObject.getString("msg");

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(code.equals("200")){
                payPwdLayout.setVisibility(View.GONE);
                resetPwdLayout.setVisibility(View.VISIBLE);
            }else{
                payPwdLayout.setVisibility(View.VISIBLE);
                resetPwdLayout.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Expects params[0] as an image URI string and params[1] as the user id. status becomes "200"
     * only after the server accepts the upload, and onPostExecute acts only then.
     */
    private class AvatarUploadTask extends AsyncTask<Object,Void,Void> {

        private String status = "";
        private List<String> picPaths = new ArrayList<>();
        private String picUri = "",savedPath = "";

        @Override
        protected Void doInBackground(Object... params) {
            Map<String, String> upParams = new HashMap<>();
            Map<String, Bitmap> upFiles = new HashMap<>();
            Bitmap bitmap;

            try {
                picUri = params[0].toString();
                // If loading fails or yields null the task ends with status still empty, so the
                // view is left unchanged.
                bitmap = BitmapUtils.loadBitmap(UserSettingActivity.this, Uri.parse(params[0].toString()));

            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
            if(bitmap == null){
                return null;
            }
            upFiles.put("file",bitmap);
            upParams.put("user_id",params[1].toString());
            String URL = getResources().getString(R.string.http)+"/user/fileUpload";
            FileUploader uploader = new FileUploader();
            String info = null;
            try {
                info = uploader.upload(URL,upParams,upFiles);
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            // fastjson returns null for null or empty text, so a failed upload (info still null)
            // ends the task here.
            JSONObject json = JSONObject.parseObject(info);
            if(json == null){
                return null;
            }
            // The success code is read from the "message" key as an integer, not from "code" as
            // the other requests do.
            int code = Integer.valueOf(json.get("message").toString());
            if(code==200){
                this.status = "200";
                // "path" holds a JSON array of strings; only the first entry is used below.
                this.picPaths = JSONObject.parseArray(json.get("path").toString(), String.class);
                //1 download image 2 save in local path 3 save the local path to db
                try {
                    //make path
                    Random random = new Random();
                    // The name joins epoch milliseconds and a random 0 to 9999 as text, for
                    // example 12345 and 67 give "1234567.jpg", which makes name collisions
                    // unlikely.
                    savedPath = CommonUtils.appFileDir + "/" + new Date().getTime() + random.nextInt(10000) + ".jpg";
                    // Downloads the uploaded image back, centre-cropped to 96dp square; get()
                    // blocks, which is allowed here because doInBackground runs off the UI thread.
                    Bitmap avatarBitmap = Glide.with(context)
                            .load(picPaths.get(0).toString())
                            .asBitmap()
                            .centerCrop()
                            .into(CommonUtils.dpToPx(96,context), CommonUtils.dpToPx(96,context)).get();
                    //save image to path
                    File extDir = new File(CommonUtils.appFileDir);
                    // The app directory may not exist yet, and FileOutputStream fails without it.
                    if (!extDir.exists()) {
                        extDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(savedPath);
                    // Saves as JPEG at quality 100.
                    avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    //update db
                    DBHelper dbHelper = new DBHelper(context);
                    User user = dbHelper.queryUser(dbHelper);

                    //delete origin file
                    if(user.getUser_picPath()!=null){
                        File currentFile = new File(user.getUser_picPath());
                        if(currentFile.isFile()){
                            currentFile.delete();
                        }
                    }

                    android.support.v4.util.ArrayMap<String, Object> values = new android.support.v4.util.ArrayMap<>();
                    values.put("user_picPath", savedPath);
                    // Saves the new local path so onCreate shows this avatar on later visits.
                    dbHelper.updateUser(context, values, user.getUser_id());

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(status.equals("200")){
                // Decodes the saved local file rather than reusing the downloaded bitmap.
                avatarView.setImageBitmap(CommonUtils.decodeFileBitmap(savedPath));
            }
        }
    }

}
