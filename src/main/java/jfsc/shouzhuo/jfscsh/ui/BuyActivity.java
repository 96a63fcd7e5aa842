/*
 * Point purchase flow with two pages in one activity. Page 0 takes an amount and shows its price;
 * page 1 shows the order total and a choice between two payment methods. Confirming with method 0
 * sends an "order" request. The order id and description from its reply are passed to the payment
 * SDK's PayTask on a separate thread, and the SDK result returns to the UI thread through a
 * Handler. A "9000" result sends a "pay" request to confirm the order, and the "pay" reply
 * finishes the activity.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.connect.Req;
import jfsc.shouzhuo.jfscsh.tools.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends BaseActivity {
	/**
	 * Both layouts are inflated once in onCreate and swapped with setContentView, so their views
	 * and listeners survive page switches.
	 */
	View buy, buyqr;
	EditText num;
	TextView money;
	/**
	 * point is the amount typed on page 0; page is 0 for amount entry and 1 for payment; pay is 0
	 * or 1 for the two payment options.
	 */
	long point = 0;
	int page = 0;
	int pay = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buy = getLayoutInflater().inflate(R.layout.buypoint, null);
		buyqr = getLayoutInflater().inflate(R.layout.buyqr, null);
		init();
	}

	public void initqr() {
		setContentView(buyqr);
		setTitle("在线支付");
		super.init();
		// Switches to page 1 with method 0 selected. The lines below show each typed unit as 100
		// points costing 30, so typing 2 shows 200 and ￥60.
		page = 1;
		pay = 0;
		((TextView) findViewById(R.id.num)).setText(point * 100 + "");
		((TextView) findViewById(R.id.money)).setText("￥" + point * 30);

		findViewById(R.id.ali).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay = 0;
				((ImageView) v).setImageResource(R.mipmap.radio_button_sel);
				((ImageView) findViewById(R.id.wei))
						.setImageResource(android.R.color.transparent);

			}
		});
		findViewById(R.id.wei).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay = 1;
				((ImageView) v).setImageResource(R.mipmap.radio_button_sel);
				((ImageView) findViewById(R.id.ali))
						.setImageResource(android.R.color.transparent);

			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only method 0 starts a request, and the amount sent is point * 100, the same
				// figure shown on screen.
				if (pay == 0) {
					Req req = new Req(BuyActivity.this, "order");
					req.Pay(MainActivity.obj, "1", point * 100);
					req.start();
				}
			}
		});
	}

	@Override
	public void ReqBack(JSONObject obj) throws JSONException {
		super.ReqBack(obj);
		// A "pay" reply means the server confirmed the payment; any other action reaching here is
		// treated as the reply to the order request.
		if (obj.getString("action").equals("pay")) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BuyActivity.this, "交易成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			});

		} else {
			// Both the order id and the description are needed; orderid is kept so the later "pay"
			// confirmation can name the order.
			if (!obj.isNull("order") && !obj.isNull("desciption")) {
				orderid = obj.getString("order");
				final String payInfo=obj.getString("desciption");
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(BuyActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo);
						// PayTask.pay blocks on its own thread, so the result travels through
						// mHandler to be parsed and shown on the UI thread.
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(BuyActivity.this, "订单信息获取失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created while the activity is being constructed on the UI thread, so its messages are
	 * handled on the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					pd.setMessage("支付结果确认中");
					// The confirmation request uses the order id saved from the order reply, and
					// its answer arrives in ReqBack as a "pay" action.
					Req req = new Req(BuyActivity.this, "pay");
					req.PayReadReq(MainActivity.obj, orderid);
					req.start();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(BuyActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						endReq();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Set from the order reply and read when payment is confirmed.
	 */
	String orderid = "";

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean toreturn = false;
		// On page 1 the back key returns to page 0 by running init again. While a request's dialog
		// is showing, the key is consumed and nothing else happens.
		if (keyCode == KeyEvent.KEYCODE_BACK && page == 1) {
			if(!pd.isShowing())
			init();
			toreturn = true;
		} else {
			toreturn = super.onKeyUp(keyCode, event);
		}
		return toreturn;
	}

	@Override
	public void back() {
		// The title-bar back on page 1 only swaps the layout and resets page; the back key instead
		// runs init again.
		if (page == 0) {
			super.back();
		} else {
			setContentView(buy);
			page = 0;
		}
	}

	@Override
	public void init() {
		setContentView(buy);
		super.init();
		page = 0;
		setTitle("积分购买");
		 // Looked up on the buy view directly because the page 1 layout also has views with the
		 // num and money ids.
		 num = (EditText) buy.findViewById(R.id.num);
		 money = (TextView) buy.findViewById(R.id.money);
		num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text and non-positive values reset point to 0 and clear the price;
				// otherwise the price is point * 30, so 5 shows 150.
				point = (s.length() == 0 ? 0 : Long.parseLong(s.toString()));

				if (s.length() == 0 || point <= 0) {
					point = 0;
					money.setText("");
				} else {
					money.setText(point * 30 + "");
				}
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
				// point is 0 both for empty input and for non-positive input, because the watcher
				// above resets it.
				if (point==0) {

					Toast.makeText(BuyActivity.this, "请输入购买数量",
							Toast.LENGTH_SHORT).show();
					return;
				}
				initqr();

			}
		});

	}
}
