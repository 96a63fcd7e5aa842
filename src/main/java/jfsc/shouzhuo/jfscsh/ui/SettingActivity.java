/*
 * Settings screen whose two rows open PasswordActivity and BackmsgActivity, and whose version
 * label shows the app version string and sends a version request when tapped. ReqBack reads the
 * version field from a JSON reply, compares it with the local version code and shows a toast on
 * the UI thread.
 */
package jfsc.shouzhuo.jfscsh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;
import jfsc.shouzhuo.jfscsh.connect.Req;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settting);
        // init runs after setContentView because its findViewById lookups need the inflated
        // layout; called earlier, they would return null.
        init();
    }

    @Override
    public void init() {
        super.init();
        setTitle("设置");
        findViewById(R.id.pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PasswordActivity.class));
            }
        });
        findViewById(R.id.toback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, BackmsgActivity.class));
            }
        });
        TextView version = (TextView) findViewById(R.id.versiontxt);
        version.setText(getString(R.string.app_version));
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Req req = new Req(SettingActivity.this, "version");
                req.VersionReq();
                req.start();
            }
        });
    }

    @Override
    public void ReqBack(JSONObject obj) throws JSONException {
        super.ReqBack(obj);
        // A missing version key makes getInt throw JSONException out of this method. For example,
        // a reply of 5 against a local code of 4 gives newer true, and equal values give false.
        final boolean newer = obj.getInt("version") > getResources().getInteger(R.integer.app_versioncode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingActivity.this, newer ? "发现新版本" : "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
