/*
 * Edits a free-text remark for the caller and shows a live character count beside the field. The
 * caller passes the header title and any current remark. The done button returns the edited text
 * under "remark" with RESULT_OK, while the back arrow finishes without setting a result, which
 * reaches the caller as RESULT_CANCELED.
 */
package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class ServiceRemarkActivity extends AppCompatActivity {

    private Context context;
    private HeadTop headTop;
    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_remark);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context=this;

        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        String content=intent.getStringExtra("content");

        final TextView fontNumText=(TextView)findViewById(R.id.fontNum);
        remarkEdit=(EditText)findViewById(R.id.remark);
        // The prefill happens before the watcher is attached, so the count is set here by hand.
        // With no content, the counter keeps its layout text.
        if(content!=null && !content.equals("")){
            fontNumText.setText(String.valueOf(content.length()));
            remarkEdit.setText(content);
        }
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the Java char length, so a character stored as a surrogate pair
                // counts as two.
                int fontNum=s.length();
                fontNumText.setText(String.valueOf(fontNum));
            }
        });

        headTop=(HeadTop)findViewById(R.id.headtop);
        headTop.setTitle(title);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTop.setButton("完成");
        headTop.getTitleButton().setVisibility(View.VISIBLE);
        headTop.getTitleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh intent carries only the remark back to the caller.
                Intent intent=new Intent();
                intent.putExtra("remark", remarkEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
