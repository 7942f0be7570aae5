/*
 * Asks for the pay password on a slide-in panel with its own number keyboard and checks it with
 * the server. Keys edit PayPwdEditText at the cursor. When the field reports a finished input,
 * SubmitPayPwdTask posts the user id and the Md5Util.md5 value of the password; on code 200 it
 * returns RESULT_OK to the caller. Any other outcome clears the field and shows a toast so the
 * user can retype. Back returns result code 404, and the forgotten-password link opens
 * RestUserPassWordActivity with request code 300.
 */
package com.valravan.guanjiapo.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.user.RestUserPassWordActivity;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.Md5Util;
import com.valravan.guanjiapo.util.PasswordKeyboardView;
import com.valravan.guanjiapo.util.PayPwdEditText;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class PayPassWordActivity extends Activity {

	private LinearLayout payLayout;
	private PayPwdEditText pwdEditText;
	private PasswordKeyboardView keyboardView;
	private String inputPassword;
	private Context context;
	private TextView forgetPwdText;
	private ImageView backButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the screen started with request code 300 clears what was
		// typed.
		if (resultCode == RESULT_OK && requestCode == 300) {
			pwdEditText.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
		this.context = this;
		payLayout = (LinearLayout) findViewById(R.id.pay_lin);
		payLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_top_animation));
		backButton = (ImageView) findViewById(R.id.gobackPay);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				// Backing out reports 404 to the caller, not RESULT_CANCELED.
				setResult(404, intent);
				finish();
			}
		});
		// 设置输入密码的回调接口
		pwdEditText = (PayPwdEditText) findViewById(R.id.pet_pwd);
		pwdEditText.setOnInputFinishListener(new PayPwdEditText.OnInputFinishListener() {
			@Override
			public void onInputFinish(String password) {
				inputPassword = password;
				// Each finished input starts a new task; the password reaches it through the
				// inputPassword field, not as a task argument.
				new SubmitPayPwdTask().execute();
			}
		});
		keyboardView = (PasswordKeyboardView) findViewById(R.id.keyBoard);
		keyboardView.setIOnKeyboardListener(new PasswordKeyboardView.KeyboardListener() {
			@Override
			public void onInput(String number) {
				int index = pwdEditText.getSelectionStart();
				// Inserts at the cursor rather than at the end, so typing follows the current
				// selection.
				pwdEditText.getText().insert(index, number);
			}
			@Override
			public void onDelete() {
				int index = pwdEditText.getSelectionStart();
				// 如果光标选择在大于0的位置，允许删除字符串
				if (index > 0) {
					// Removes the single character before the cursor: with "123" and the cursor at
					// 3 this deletes the range 2 to 3, leaving "12".
					pwdEditText.getText().delete(index - 1, index);
				}
			}
		});
		forgetPwdText = (TextView) findViewById(R.id.forgetPassWord);
		forgetPwdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PayPassWordActivity.this, RestUserPassWordActivity.class);
				startActivityForResult(intent, 300);
			}
		});
	}

	/**
	 * 提交交易密码到服务器端
	 */
	private class SubmitPayPwdTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Starts as failure; only a JSON reply with code 200 changes it, so every other path,
		 * including the early returns, ends in the failure branch of onResult.
		 */
		private String resultCode = "401";
		private String message = "";
		@Override
		protected Void doInBackground(Object[] objects) {
			Map map = new HashMap<String, String>();
			DBHelper dbHelper = new DBHelper(context);
			map.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
			map.put("payPassWord", Md5Util.md5(inputPassword));
			String result = HttpUtil.post(getResources().getString(R.string.http) + "/user/restUserPayPassWord", map);
			if (result.equals("404")) {
				return null;
			}else if (result.equals("-1")) {
				return null;
			} else if (result != null && !result.equals("")) {
				if (result.equals("-1")) {
					return null;
				}
				JSONObject jo = JSONObject.parseObject(result);
				if (jo != null && jo.getInteger("code") == 200) {//操作成功
					resultCode = "200";
					return null;
				}else {//支付密码错误
					// A parsed reply whose code is not 200 is handled as a wrong password and sets
					// the toast text; the early returns leave message empty.
					resultCode = "401";
					message = "支付密码错误";
				}
			} else {
				return null;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so the view updates and finish() in onResult
			// happen there.
			onResult(result);
		}
		protected void onResult(Void result) {
			if (resultCode.equals("200")) {//支付密码成功
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			} else {//401支付密码错误
				pwdEditText.setText("");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}

}
