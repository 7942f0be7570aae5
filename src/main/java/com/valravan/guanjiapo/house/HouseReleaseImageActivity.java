/*
 * Keeps an editable list of up to nine image paths, shown in a three-column grid. The list starts
 * as the one passed in the intent extra "mDatas", and the title button hands the edited list back
 * under the same key with result code 200. The activity and its ImageUploadAdapter share one
 * imagePaths list object. Taps, deletions and the image-selector result change that list in place
 * and then call notifyDataSetChanged, so the grid redraws. A selector result replaces the whole
 * list rather than appending to it.
 */
package com.valravan.guanjiapo.house;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.adapter.ImageUploadAdapter;
import com.valravan.guanjiapo.util.CommonUtils;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布图片页面
 */
public class HouseReleaseImageActivity extends AppCompatActivity implements View.OnClickListener, ImageUploadAdapter.ImageActionListener {

    private List<View> views = new ArrayList<>();
    private RecyclerView recyclerView;
    private final int requestAdd = 100;
    private final int requestCrop = 103;
    /**
     * The only request code that onActivityResult handles; results arriving under any other code
     * are ignored.
     */
    private final int requestPick = 101;
    private final int requestResult = 104;
    private ImageUploadAdapter adapter;
    // 最大上传文件数量
    private int maxCount = 9;
    private Context context;
    /**
     * Replaced in onCreate by the list from the intent; the adapter is built afterwards, so it
     * holds that same list object.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private String imageDir = Environment.getExternalStorageDirectory().getPath() + "/guanjiapo/file/";

    @Override
    public void onClick(View view) {
    }

    /**
     * Must run after imagePaths is taken from the intent, because the adapter keeps the list it
     * receives here. The activity then registers itself for the adapter's click, long-press and
     * delete callbacks.
     */
    private void initRecyclerView(){
        adapter = new ImageUploadAdapter(this, imagePaths, maxCount);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // 打开图片选择器
        if(imagePaths.size() >= maxCount && imagePaths != null){
            Toast.makeText(context, "数量够了", Toast.LENGTH_SHORT).show();
        } else {
            CommonUtils.openImageSelector(HouseReleaseImageActivity.this, imagePaths, true);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        // 变成可编辑状态
        adapter.setEditable(true);
        // A full refresh makes every visible cell rebind in the editable state, not just the
        // pressed one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteClick(View v, int position) {
        // 确定要删除当前的图片？
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否删除当前图片？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes by the index passed to onDeleteClick; choosing the negative button
                // leaves the list unchanged.
                imagePaths.remove(position);
                // 刷新界面
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case requestPick:   // 图片选择回调
                if(resultCode == RESULT_OK){
                    // Cleared first so the selector's list replaces the current paths instead of
                    // being appended to them.
                    imagePaths.clear();
                    List<String> assignedFileList = data.getStringArrayListExtra("select_result");
                    for (String path : assignedFileList) {
                        imagePaths.add(path);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_releaseimage);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        this.context = this;
        // Overwrites the field's empty default with the caller's list. This must happen before
        // initRecyclerView so the adapter edits the same list that is later returned.
        imagePaths = getIntent().getStringArrayListExtra("mDatas");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        recyclerView = (RecyclerView)findViewById(R.id.layout_container);
        HeadTop headTop = (HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("发布图片");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headTop.setTitleButtonVisible(true);
        headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("mDatas", imagePaths);
                // Uses a fixed result code of 200 rather than RESULT_OK, so a caller has to check
                // for 200 to read the edited list from "mDatas".
                setResult(200, intent);
                finish();
            }
        });
        initRecyclerView();
    }
}
