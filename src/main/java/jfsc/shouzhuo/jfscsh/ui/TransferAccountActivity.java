/*
 * A two-step points transfer screen. The first view takes a target account and sends a "head"
 * request through Req. The reply's nickname and avatar URL switch the activity to the second view,
 * where an amount is entered and sent as an "amount" request. Replies arrive in ReqBack, which
 * makes its view changes through runOnUiThread. Any reply whose action is not "head" is treated as
 * a finished transfer and closes the activity. The page field records which view is active, so
 * back() steps from the amount view to the account view instead of leaving. Status "112" errors
 * open a myDialog that leads to BuyActivity.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.connect.Req;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferAccountActivity extends BaseActivity {
    private View userView;
    private View qrView;
    EditText user;
    EditText num;
    TextView name;
    private ImageView userImage;
    private ImageView myImage;
    private String userid = "";
    private String username = "";
    private String userurl = null;

    // 0 while the account entry screen is shown, 1 while the amount screen is shown
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are inflated once and kept, so switching with setContentView reuses the
        // same view trees and the listeners already attached to them.
        userView = getLayoutInflater().inflate(R.layout.touser, null);
        qrView = getLayoutInflater().inflate(R.layout.touserqr, null);
        init();
    }

    @Override
    public void init() {

        page = 0;
        // setContentView must come before super.init() and findViewById, since the lookups search
        // the current content view.
        this.setContentView(userView);
        super.init();
        setTitle("兑出积分");
        user = (EditText) findViewById(R.id.userid);

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getText().length() == 0) {
                    Toast.makeText(v.getContext(), "请输入用户账号", Toast.LENGTH_SHORT).show();
                } else {
                    // userid is kept for the later amount request, so the amount goes to the
                    // account that was looked up here.
                    userid = user.getText().toString();
                    Req req = new Req(TransferAccountActivity.this, "head");
                    req.HeadReq(MainActivity.obj, userid);
                    req.start();
                }
            }
        });
    }

    /**
     * Runs on every "head" reply. It rebinds the ok listener and refreshes the amount view with
     * the latest looked-up user.
     */
    public void initqr() {
        page = 1;
        this.setContentView(qrView);
        super.init();
        setTitle("兑出积分");
        num = (EditText) findViewById(R.id.num);
        name = (TextView) findViewById(R.id.name);
        myImage = (ImageView) findViewById(R.id.my);
        userImage = (ImageView) findViewById(R.id.user);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = num.getText().toString();
                // Only empty input or the literal text "0" is rejected here; any other text, such
                // as "00", goes to AmountReq as typed.
                if (n.length() == 0 || n.equals("0")) {
                    Toast.makeText(v.getContext(), "请输入兑换积分数量", Toast.LENGTH_SHORT).show();
                } else {
                    Req req = new Req(TransferAccountActivity.this, "amount");
                    req.AmountReq(MainActivity.obj, userid, n);
                    req.start();
                }
            }
        });
        setQrValue();
    }

    public void setQrValue() {
        // The placeholders are set first, so ImageLoader replaces them only when a URL is present.
        num.setText("");
        myImage.setImageResource(R.mipmap.picture2);
        userImage.setImageResource(R.mipmap.picture2);
        name.setText(username);
        if (MainActivity.obj.getUrl() != null) {
            ImageLoader.getInstance().displayImage(MainActivity.obj.getUrl(), myImage);
        }
        if (userurl != null) {
            ImageLoader.getInstance().displayImage(userurl, userImage);
        }
    }

    @Override
    public void ReqBack(JSONObject obj) throws JSONException {
        super.ReqBack(obj);
        if (obj.getString("action").equals("head")) {
            // A null nickname becomes an empty name, while a null url leaves userurl as it was.
            if (!obj.isNull("nickname")) {
                username = obj.getString("nickname");
            } else {
                username = "";
            }
            if (!obj.isNull("url")) {
                userurl = obj.getString("url");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initqr();
                }
            });
        } else {
            // Every action other than "head" is treated as a completed transfer: a toast is shown
            // and the activity finishes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TransferAccountActivity.this, "兑出成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    @Override
    public void back() {
        // On the amount view, back only swaps the account view in again; its text and listener
        // stay as they were because userView is reused.
        if (page == 0)
            super.back();
        else {
            this.setContentView(userView);
            page = 0;
        }
    }

    @Override
    public void ErrorBack(final Req req) {
        // Status "112" is handled here with a dialog whose confirm button opens BuyActivity; other
        // statuses go to the base handler.
        if (req.Status.equals("112")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endReq();
                    // req.Error supplies the message. In myDialog's constructor, the cancel label
                    // comes before the confirm label.
                    final myDialog dialog = new myDialog(TransferAccountActivity.this, req.Error, "取消", "立即购买");
                    dialog.setClickListener(new myDialog.ClickListener() {
                        @Override
                        public void comform() {
                            dialog.dismiss();
                            startActivity(new Intent(TransferAccountActivity.this, BuyActivity.class));
                        }

                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            super.ErrorBack(req);
        }
    }
}
