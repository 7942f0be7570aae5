/*
 * Captures a handwritten signature, saves it as a PNG under external storage and, once the user
 * confirms, uploads it with the contract code as a multipart form. onCreate asks for storage write
 * permission and wires the clear and submit buttons. Submit writes the file and then shows a
 * confirm dialog whose positive button calls uploadSignature. The OkHttp callback runs off the
 * main thread, so on success it deletes the file and posts message 200 to uploadHandler, which
 * sets RESULT_OK and finishes on the UI thread. If permission is denied, the screen closes.
 */
package com.valravan.guanjiapo.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil2;
import com.valravan.guanjiapo.util.LinePathView;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ContractLinePathActivity extends AppCompatActivity{

    private LinePathView linePathView;
    private Button clearButton;
    private Button submitButton;
    private Context context;
    private String contractId;
    /**
     * The submit handler and uploadSignature each build the same path, saveDir plus
     * "/tmpElectronics.png", so the name must change in both places together.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/guanjiapo/file";
    private static final SparseIntArray signCache = new SparseIntArray();
    private String pendingName = "";

    // Message 200 is posted after the signature upload succeeded
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // The launching intent is passed back unchanged as the result data, so the
                    // caller sees RESULT_OK with its own extras.
                    ContractLinePathActivity.this.setResult(RESULT_OK, ContractLinePathActivity.this.getIntent());
                    ContractLinePathActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autograph);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        // The "con_code" extra becomes the con_code form field of the upload; a missing extra
        // leaves it null.
        contractId = getIntent().getStringExtra("con_code");
        context = this;
        // The permission request is asynchronous; its outcome arrives in
        // onRequestPermissionsResult, which does not check request code 1.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }
        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractLinePathActivity.this.finish();
            }
        });

        linePathView = (LinePathView) findViewById(R.id.linePathView);
        linePathView.setBackColor(Color.WHITE);
        linePathView.setPenColor(Color.BLACK);

        clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linePathView.clear();
            }
        });

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTouched gates the whole submit: with nothing drawn, only a toast is shown and
                // no file or request is made.
                if (linePathView.getTouched()) {
                    try {
                        File directory = new File(saveDir);
                        if (!directory.exists()) {
                            // Missing parent directories are created here so that saveToFile has a
                            // folder to write into.
                            directory.mkdirs();
                        }
                        // The file is written before the dialog appears, so choosing the negative
                        // button leaves it on disk.
                        linePathView.saveToFile(saveDir + "/tmpElectronics.png");
                        new AlertDialog.Builder(ContractLinePathActivity.this).setTitle("").setMessage("签字确认后合同会立即生效！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The upload starts only from the positive button of the confirm
                                // dialog.
                                ContractLinePathActivity.this.uploadSignature();
                            }
                        }).setNegativeButton("", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).show();
                    } catch (IOException e) {
                        // If saving fails, the stack trace is printed and no dialog is shown, so
                        // nothing is uploaded.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ContractLinePathActivity.this, "您没有签名，请先签名", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads back the PNG that the submit handler wrote and posts it as form part "file1", next to
     * "con_code", to the base URL from R.string.http plus the uploadSignature path.
     */
    private void uploadSignature() {
        final String filePath = saveDir + "/tmpElectronics.png";
        String url = getResources().getString(R.string.http) + "/app/contract/uploadSignature";
        File file = new File(filePath);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("con_code", contractId)
                .addFormDataPart("file1", file.getName(), RequestBody.create(HttpUtil2.PNG_TYPE, file))
                .build();
        HttpUtil2 httpUtil2 = new HttpUtil2();
        httpUtil2.post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the temp file is deleted and no message is posted, so the
                // screen stays open and a new submit saves the file again.
                File file = new File(filePath);
                file.delete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread; the response body can be read only once,
                // here as a string.
                JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                // Only a JSON body whose "code" is 200 counts as success; any other reply leaves
                // the file in place and the screen open.
                if (jsonObject != null && jsonObject.getInteger("code") == 200) {
                    File file = new File(filePath);
                    file.delete();
                    Message msg = new Message();
                    msg.what = 200;
                    // Hands completion to uploadHandler because finish and setResult must run on
                    // the UI thread.
                    uploadHandler.sendMessage(msg);
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, is treated like a
        // denial; the screen closes because the signature file could not be written.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请允许该权限才能签字成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
