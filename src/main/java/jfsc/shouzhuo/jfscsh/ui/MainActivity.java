/*
 * Home screen for the logged-in user, built from the static UserObj that login sets. It shows the
 * address, name, phone, current points and total points. Buttons open settings, buy, transfer and
 * points-detail screens. Each onResume requests fresh point totals, and ReqBack stores them in the
 * shared user and redraws on the UI thread.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.bean.UserObj;
import jfsc.shouzhuo.jfscsh.connect.Req;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    TextView point, address, name, phone, allPoint;
    /**
     * activity is used as the Intent context by the button listeners. obj is the shared user that
     * login sets and other screens read.
     */
    public static MainActivity activity;
    public static UserObj obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.main);
        init();
    }

    @Override
    public void init() {
        setTitle("一按一惠商家版");
        address = (TextView) findViewById(R.id.address);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        point = (TextView) findViewById(R.id.point);
        allPoint = (TextView) findViewById(R.id.allPoint);
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SettingActivity.class));
            }
        });
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, BuyActivity.class));
            }
        });
        findViewById(R.id.outpoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, TransferAccountActivity.class));
            }
        });
        findViewById(R.id.pointdetile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, JenDetile.class));
            }
        });
        setValue();
    }

    public void setValue() {
        // Each view's tag holds the format string used to fill in its value.
        address.setText(String.format((String) address.getTag(), obj.getAddress()));
        name.setText(String.format((String) name.getTag(), obj.getName()));
        phone.setText(String.format((String) phone.getTag(), obj.getPhone()));
        // Both prefixes are seven characters long, so a span starting at 7 colors only the number.
        // For example, point 120 colors characters 7 to 10.
        String str1 = "当前剩余积分:" + obj.getPoint();
        SpannableStringBuilder builder = new SpannableStringBuilder(str1);
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(0xfff7fe43);
        builder.setSpan(orangeSpan, 7, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        point.setText(builder);
        str1 = "历史累计积分:" + obj.getAllPoint();
        SpannableStringBuilder builder1 = new SpannableStringBuilder(str1);
        builder1.setSpan(orangeSpan, 7, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allPoint.setText(builder1);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so totals changed on another screen appear when the user returns.
        super.onResume();
        Req req = new Req(this, "point");
        req.PointDetileReq(obj);
        req.start();
    }

    @Override
    public void ReqBack(JSONObject obj) throws JSONException {
        super.ReqBack(obj);
        if (!obj.isNull("point")) {
            this.obj.setPoint(obj.getLong("point"));
        }
        if (!obj.isNull("history")) {
            this.obj.setAllPoint(obj.getLong("history"));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setValue();
            }
        });
    }

}
