/*
 * Base screen that implements the callback contract Req uses. It owns a progress dialog that
 * startReq shows and endReq hides. It sends both the title bar's back button and the hardware back
 * key to back(), and shows request errors as a short toast. Subclasses call init() after
 * setContentView so the back view exists. They override ReqBack and call super so the dialog
 * closes.
 */
package jfsc.shouzhuo.jfscsh.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.connect.Req;
import jfsc.shouzhuo.jfscsh.deinterface.UIInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements UIInterface {
	public ProgressDialog pd;
	public View view;

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so startReq and endReq find a dialog even when they run before any layout
		// is set.
		pd = new ProgressDialog(this);
	}

	public void init() {
		// Needs a layout with a view whose id is back, so init must run after setContentView.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	@Override
	public void ReqBack(JSONObject obj) throws JSONException {
		endReq();
	}

	@Override
	public void next() {

	}

	@Override
	public void back() {
		finish();

	}

	@Override
	public void backTop() {

	}

	@Override
	public void back(int page) {

	}

	public final void setTitle(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	@Override
	public void ErrorBack(final Req req) {

		// Req calls ErrorBack from its worker thread, so dismissing the dialog and showing the
		// toast are moved onto the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				endReq();
				Toast.makeText(BaseActivity.this, req.Error, Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean toreturn = false;
		// Handling the back key on key-up through back() lets subclasses choose between finishing
		// and switching pages.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			toreturn = true;
		} else {
			toreturn = super.onKeyUp(keyCode, event);
		}
		return toreturn;
	}

	@Override
	public void startReq() {
		if (pd != null && !pd.isShowing()) {
			pd.setMessage("请稍后...");
			pd.show();
		}

	}

	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel instead of truncating: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5 rather than 4.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void endReq() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

}
