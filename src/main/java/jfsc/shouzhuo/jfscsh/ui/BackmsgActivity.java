/*
 * Feedback screen with a text field, a live remaining-character counter and a submit button.
 * Submitting sends the text as a "feedback" request with the stored user's credentials, and a
 * success reply shows a toast and closes the screen.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.connect.Req;

import org.json.JSONException;
import org.json.JSONObject;

public class BackmsgActivity extends BaseActivity {

	private EditText txt;
	private TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backmsg);
		setTitle("设置");
		init();
	}

	@Override
	public void init() {
		super.init();
		txt = (EditText) findViewById(R.id.txt);
		num = ((TextView) findViewById(R.id.num));
		txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The num view's tag holds a format string, filled with 200 minus the current
				// length, so after 50 characters it shows 150.
				num.setText(String.format((String) num.getTag(),
						200 - s.length()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only empty input is refused; text made only of spaces is still sent.
				if (txt.getText().toString().length() == 0) {
					Toast.makeText(BackmsgActivity.this, "请输入您的意见与建议",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Req's start shows the progress dialog, and the reply comes back through ReqBack
				// or ErrorBack below.
				Req req = new Req(BackmsgActivity.this, "feedback");
				req.FeedBackReq(MainActivity.obj, txt.getText().toString());
				req.start();

			}
		});
	}

	@Override
	public void ReqBack(JSONObject obj) throws JSONException {
		super.ReqBack(obj);
		// ReqBack runs on the HTTP worker thread, so the toast and finish go through
		// runOnUiThread; super.ReqBack runs first to close the progress dialog.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
