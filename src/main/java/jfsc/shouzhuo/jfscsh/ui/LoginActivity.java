/*
 * Reads a username and password, checks that neither is empty, and sends a login request carrying
 * the MD5 hash of the password. ReqBack fills the UserObj from the reply, sets its month from the
 * server timestamp, and publishes it as MainActivity.obj. It then moves on to the main screen and
 * closes this one.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.bean.UserObj;
import jfsc.shouzhuo.jfscsh.connect.Req;
import jfsc.shouzhuo.jfscsh.tools.Pub;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    EditText user, pwd;
    UserObj obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        user = (EditText) findViewById(R.id.username);
        pwd = (EditText) findViewById(R.id.password);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first problem found is shown, and the username is checked first.
                String log = null;
                String username = user.getText().toString();
                String password = pwd.getText().toString();
                if (username.length() == 0) {
                    log = "用户名不能为空";
                } else if (password.length() == 0) {
                    log = "密码不能为空";
                }
                if (log == null) {
                    Req req = new Req(LoginActivity.this, "login");
                    obj = new UserObj();
                    obj.setUser(username);
                    // Only the MD5 hash of the password is stored in the user object and sent.
                    obj.setPassword(Pub.MD5(password));
                    req.LoginReq(obj);
                    req.start();
                } else {
                    Toast.makeText(LoginActivity.this, log, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void next() {
        // The toast and the activity start are posted to the UI thread. finish() keeps the login
        // screen out of the back stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                LoginActivity.this.finish();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void ReqBack(JSONObject obj) throws JSONException {
        // Base handling runs first, and then optional fields are copied. isNull skips keys that
        // are missing or null.
        super.ReqBack(obj);
        if (!obj.isNull("name")) {
            this.obj.setName(obj.getString("name"));
        }
        if (!obj.isNull("address")) {
            this.obj.setAddress(obj.getString("address"));
        }
        if (!obj.isNull("phone")) {
            this.obj.setPhone(obj.getString("phone"));
        }
        if (!obj.isNull("url")) {
            this.obj.setUrl(obj.getString("url"));
        }
        // timestamp is required; getLong throws JSONException if it is absent. Date.getMonth()
        // counts from 0, so adding 1 gives 1–12. JenDetile uses this value as its number of month
        // groups.
        Date date = new Date(obj.getLong("timestamp"));
        this.obj.setMonth(date.getMonth() + 1);
        // Other screens read the user from this static field.
        MainActivity.obj = this.obj;
        next();
    }
}
