/*
 * Shows a user's points history as an expandable list with three tabs. Each tab has its own
 * adapter, and each adapter holds one list of records per month, from January up to the current
 * month. Expanding a month group whose list is empty sends a request for that month with the
 * current tab index. ReqBack parses the records into the adapter of the tab named in the reply,
 * replacing what that month held. If that tab is still on screen, the Handler refreshes the list
 * and ends the request on the thread that built the activity.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.connect.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JenDetile extends BaseActivity implements View.OnClickListener {

    /**
     * The three tab views and the list. Each tab click swaps in a different adapter.
     */
    private TextView txt1, txt2, txt3;
    private ExpandableListView list;
    /**
     * Indexed by tab (0–2). isfirst[i] is cleared once any reply for tab i arrives.
     */
    private ExAdapter[] adapters;
    private boolean[] isfirst;
    /**
     * The tab on screen. It also indexes adapters and is sent as the record type in each request.
     */
    private int page = 0;
    public ProgressDialog pd;
    /**
     * Static, so the two group icons are loaded once and shared by every instance of this screen.
     */
    private static Drawable open, close;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oderdetile);
        if (open == null) {
            open = getResources().getDrawable(R.mipmap.open_buttom);
        }
        if (close == null) {
            close = getResources().getDrawable(R.mipmap.close_buttom);
        }
        setTitle("积分详情");
        super.init();
        // These are built before init(), because init() binds adapters[page]. The ExAdapter
        // constructor reads MainActivity.obj.getMonth(), so the user must already be set when this
        // screen opens.
        adapters = new ExAdapter[3];
        isfirst = new boolean[3];
        for (int i = 0; i < adapters.length; i++) {
            adapters[i] = new ExAdapter();
            isfirst[i] = true;
        }
        init();
    }

    @Override
    public void init() {
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        txt1.setOnClickListener(this);
        txt2.setOnClickListener(this);
        txt3.setOnClickListener(this);
        list = (ExpandableListView) findViewById(R.id.list);
        // The built-in indicator is removed because getGroupView draws its own open or close icon.
        list.setGroupIndicator(null);
        list.setAdapter(adapters[page]);
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int group) {
                // All other groups are collapsed, so at most one month is open at a time.
                int count = list.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (group != i) {
                        list.collapseGroup(i);
                    }
                }
                // A month is requested only while its list is empty, so loaded months are reused.
                // Group g stands for month getMonth() - g; for example, when the month is 5, group
                // 2 requests month 3.
                if (((List) adapters[page].getGroup(group)).size() == 0) {
                    createReq(MainActivity.obj.getMonth() - group);
                }
            }
        });
        // Expanding group 0 fires the expand listener, which sends the first request for the
        // current month.
        if (isfirst[page])
            list.expandGroup(0);
    }

    /**
     * i is a month number from 1 to getMonth(). The reply comes back through ReqBack.
     */
    private void createReq(int i) {
        Req req = new Req(this, "list");
        req.PointReq(MainActivity.obj, page, i);
        req.start();
    }

    @Override
    public void ReqBack(JSONObject obj) throws JSONException {
        // Converts the month to a map key. When getMonth() is 5, month 3 becomes key 2, which
        // getGroup(2) reads (5 - 2 - 1 = 2).
        int month = obj.getInt("month") - 1;
        // Taken from the reply and not from the field, so records land in the tab they were asked
        // for, even if the user has since switched tabs.
        final int page = obj.getInt("type");
        isfirst[page] = false;
        // With no records, only the base handling runs and the adapter is left unchanged.
        if (!obj.has("lists") || obj.getString("lists").equals("[]")) {
            super.ReqBack(obj);
            return;
        }
        JSONArray array = obj.getJSONArray("lists");
        if (array.length() > 0) {
            List<order> l = new ArrayList<order>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject order = array.getJSONObject(i);
                order o = new order();
                if (order.has("introduction")) {
                    o.setIntroduction(order.getLong("introduction"));
                }
                if (order.has("name")) {
                    o.setName(order.getString("name"));
                }
                if (order.has("point")) {
                    o.setPoint(order.getLong("point"));
                }
                if (order.has("result")) {
                    o.setResult(order.getString("result"));
                }
                if (order.has("time")) {
                    o.setTime(order.getString("time"));
                }
                if (order.has("url")) {
                    o.setUrl(order.getString("url"));
                }
                l.add(o);
            }
            if (l.size() > 0) {
                // The month's list is replaced, not added to, so a repeated request for a month
                // does not duplicate its rows.
                if (adapters[page].map.get(month).size() > 0) {
                    adapters[page].map.get(month).clear();
                }
                adapters[page].map.get(month).addAll(l);
                // The list is refreshed only if the reply's tab is still shown; other tabs show
                // their data when setAdapter rebinds them. This path returns without calling
                // super.ReqBack, and endReq runs through message 1 instead.
                if (this.page == page) {
                    hd.sendEmptyMessage(0);
                    hd.sendEmptyMessage(1);
                    return;
                }
            }
        }
        super.ReqBack(obj);
    }

    /**
     * Built when the activity is constructed, so it handles messages on that thread's looper.
     * Message 0 refreshes the list and message 1 ends the request; they are sent in that order.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapters[page].notifyDataSetChanged();
                    break;
                case 1:
                    endReq();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets all three tabs to the plain style, then highlights v.
     */
    public void click(TextView v) {
        txt1.setBackgroundResource(R.color.detiletxtbg1);
        txt1.setTextColor(getResources().getColor(R.color.detiletxt));
        txt2.setBackgroundResource(R.color.detiletxtbg1);
        txt2.setTextColor(getResources().getColor(R.color.detiletxt));
        txt3.setBackgroundResource(R.color.detiletxtbg1);
        txt3.setTextColor(getResources().getColor(R.color.detiletxt));
        v.setBackgroundResource(R.color.detiletxtbg2);
        v.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt1:
                // A click on the tab already shown does nothing. Otherwise the adapter is rebound
                // and group 0 is expanded, which requests the current month if that tab has not
                // loaded it yet.
                if (page != 0) {
                    page = 0;
                    click(txt1);
                    list.setAdapter(adapters[page]);
                    list.expandGroup(0);
                }
                break;
            case R.id.txt2:
                if (page != 1) {
                    page = 1;
                    click(txt2);
                    list.setAdapter(adapters[page]);
                    list.expandGroup(0);
                }
                break;
            case R.id.txt3:
                if (page != 2) {
                    page = 2;
                    click(txt3);
                    list.setAdapter(adapters[page]);
                    list.expandGroup(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The keys of map are 0-based months. Groups are shown newest first, so group 0 is the current
     * month.
     */
    private class ExAdapter extends BaseExpandableListAdapter {

        Map<Integer, List<order>> map;

        public ExAdapter() {
            map = new HashMap<Integer, List<order>>();
            // Creates keys 0 to getMonth() - 1. For example, month 5 gives keys 0–4, which means
            // five groups.
            for (int i = 0; i < MainActivity.obj.getMonth(); i++) {
                map.put(i, new ArrayList<order>());
            }
        }

        @Override
        public int getGroupCount() {
            return MainActivity.obj.getMonth();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getGroup(groupPosition) == null ? 0 : ((List<order>) getGroup(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Reverses the key order. With month 5, group 0 reads key 4 and group 4 reads key 0.
            return map.get(MainActivity.obj.getMonth() - groupPosition - 1);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ((List<order>) getGroup(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // For example, group 2, child 7 gives 20007.
            return groupPosition * 10000 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            monthObj obj;
            if (convertView != null && (convertView.getTag() == null || !(convertView.getTag() instanceof DetileObj))) {
                obj = (monthObj) convertView.getTag();
            } else {
                obj = new monthObj();
                convertView = getLayoutInflater().inflate(R.layout.month, null);
                obj.month = (TextView) convertView.findViewById(R.id.month);
                obj.state = (ImageView) convertView.findViewById(R.id.state);
                convertView.setTag(obj);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, dip2px(40)));
            }
            String m;
            // Group 0 gets the current-month label. Other groups show their month number; for
            // example, month 5 and group 2 give "3月".
            if (groupPosition == 0) {
                m = "本月";
            } else {
                m = MainActivity.obj.getMonth() - groupPosition + "月";
            }
            obj.month.setText(m);
            obj.state.setImageDrawable(isExpanded ? open : close);
            return convertView;
        }

        private class monthObj {
            TextView month;
            ImageView state;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Log.d("jifendetile", "group:" + groupPosition + ";chlid:" + childPosition + ";size");
            DetileObj obj;
            if (convertView != null && (convertView.getTag() == null || !(convertView.getTag() instanceof DetileObj))) {
                obj = (DetileObj) convertView.getTag();
            } else {
                obj = new DetileObj();
                convertView = getLayoutInflater().inflate(R.layout.item, null);
                obj.icon = (ImageView) convertView.findViewById(R.id.icon);
                obj.money = (TextView) convertView.findViewById(R.id.money);
                obj.state = (TextView) convertView.findViewById(R.id.state);
                obj.time = (TextView) convertView.findViewById(R.id.time);
                obj.num = (TextView) convertView.findViewById(R.id.num);
                obj.type = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(obj);
            }
            order o = ((List<order>) getGroup(groupPosition)).get(childPosition);
            if (o.getUrl() == null) {
                obj.icon.setImageResource(R.mipmap.picture2);

            } else {
                ImageLoader.getInstance().displayImage(o.getUrl(), obj.icon);
            }
            obj.type.setText(o.getName());
            // num holds the digits of introduction, and its length sets how far the color span
            // reaches.
            String money, num = "" + o.getIntroduction(), m;
            ForegroundColorSpan span;
            // A negative point marks spending. On tab 0 the text names cash, on the other tabs it
            // names points. A point of zero or more uses the cash-amount text.
            if (o.getPoint() < 0) {
                money = "";
                if (page == 0) {
                    m = String.format("消费%s现金", o.getIntroduction());
                } else {
                    m = String.format("消费%s积分", o.getIntroduction());
                }
                span = new ForegroundColorSpan(0xffb0ff05);
            } else {
                money = "+";
                m = String.format("现金%s元", o.getIntroduction());
                span = new ForegroundColorSpan(0xffffa800);
            }
            SpannableStringBuilder moneyspan = new SpannableStringBuilder(m);
            // Every template starts with a two-character prefix, so the span from 2 to 2 +
            // num.length() colors just the number. For example, introduction 150 colors characters
            // 2 to 5.
            moneyspan.setSpan(span, 2, 2 + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            obj.money.setText(moneyspan);
            // A negative point already carries its '-', and zero or more gets a '+'. For example,
            // 20 gives "+20" and -30 gives "-30", and the span colors the sign and the digits.
            num = money + o.getPoint();
            m = String.format("%s积分", num);
            SpannableStringBuilder coutspan = new SpannableStringBuilder(m);
            if (o.getPoint() < 0) {
                span = new ForegroundColorSpan(0xffb0ff05);
            } else {
                span = new ForegroundColorSpan(0xffffa800);
            }
            coutspan.setSpan(span, 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            obj.num.setText(coutspan);
            obj.time.setText(o.getTime());
            obj.state.setText(o.getResult());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private class DetileObj {
            ImageView icon;
            TextView money;
            TextView num;
            TextView state;
            TextView time;
            TextView type;
        }

    }

    /**
     * One record. name and result default to empty, introduction and point to 0, and time and url
     * stay null unless the reply has them. A null url shows the placeholder image.
     */
    private class order {
        private String name = "", time, result = "", url;
        private long introduction = 0, point = 0;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public long getPoint() {
            return point;
        }

        public void setPoint(long point) {
            this.point = point;
        }

        public long getIntroduction() {
            return introduction;
        }

        public void setIntroduction(long introduction) {
            this.introduction = introduction;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
