/*
 * Changes the logged-in user's password. The click handler checks the three fields, then sends the
 * MD5 hashes of the old and new passwords. ReqBack stores the new hash in MainActivity.obj, shows
 * a toast and closes the screen.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.connect.Req;
import jfsc.shouzhuo.jfscsh.tools.Pub;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {
    EditText txt1, txt2, txt3;
    /**
     * Kept as fields so that ReqBack can hash the new password (pwd2) again after the reply.
     */
    String pwd1, pwd2, pwd3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd);
        init();
    }

    @Override
    public void init() {
        super.init();
        setTitle("设置");
        txt1 = (EditText) findViewById(R.id.oldpwd);
        txt2 = (EditText) findViewById(R.id.newpwd);
        txt3 = (EditText) findViewById(R.id.newpwdcomform);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd1 = txt1.getText().toString();
                pwd2 = txt2.getText().toString();
                pwd3 = txt3.getText().toString();
                String log = null;
                // The first failing check wins. Empty fields come first, then new equal to old,
                // then a confirm mismatch, then a new length outside 6–16 inclusive.
                if (pwd1.length() == 0) {
                    log = "请输入当前密码";
                } else if (pwd2.length() == 0) {
                    log = "请输入新密码";
                } else if (pwd3.length() == 0) {
                    log = "请输入确认密码";
                } else if (pwd1.equals(pwd2)) {
                    log = "新密码不能和旧密码相同";
                } else if (!pwd2.equals(pwd3)) {
                    log = "新密码必须与确认密码相同";
                } else if (pwd2.length() < 6 || pwd2.length() > 16) {
                    log = "新密码长度必须在6~16位之间";
                }
                if (log == null) {
                    Req req = new Req(PasswordActivity.this, "password");
                    // Only the MD5 hashes of the old and new passwords are sent.
                    req.NewPwdReq(MainActivity.obj, Pub.MD5(pwd1), Pub.MD5(pwd2));
                    req.start();
                } else {
                    Toast.makeText(PasswordActivity.this, log, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void ReqBack(JSONObject obj) throws JSONException {
        super.ReqBack(obj);
        // Updates the shared user to hold the new hash. The toast and finish() run on the UI
        // thread.
        MainActivity.obj.setPassword(Pub.MD5(pwd2));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
