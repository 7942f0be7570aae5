/*
 * Confirmation screen shown after an appointment is accepted, headed with the title passed by the
 * submit screen. Its back control closes it, and its button closes it and opens
 * HouseReleaseListActivity.
 */
package com.valravan.guanjiapo.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class HouseSubmitInfoActivity extends AppCompatActivity {

    private HeadTop headTop;

    private Context context;

    private TextView submitButton;

    /**
     * Only forwards to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house_submit_info);

        StatusBarUtil.setColor(HouseSubmitInfoActivity.this, Color.parseColor("#FFFFFF"));

        context = HouseSubmitInfoActivity.this;

        String title = getIntent().getStringExtra("title");

        headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle(title);
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only marks this screen to close. The list is still started from it, so
                // the list takes the confirmation's place instead of stacking on top of it.
                finish();
                Intent intent = new Intent(HouseSubmitInfoActivity.this, HouseReleaseListActivity.class);
                HouseSubmitInfoActivity.this.startActivityForResult(intent, 200);
            }
        });

    }
}
