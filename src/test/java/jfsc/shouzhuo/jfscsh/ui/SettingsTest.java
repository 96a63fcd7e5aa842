/*
 * Drives the settings screens: the version check against the server's version table, the password
 * form's checks and a real change, and feedback submission.
 */
package jfsc.shouzhuo.jfscsh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import jfsc.shouzhuo.jfscsh.R;

import org.junit.Test;

public class SettingsTest extends AppTest {

    private Activity settings() throws Exception {
        MainActivity home = login();
        click(home, R.id.setting);
        return next(home);
    }

    /**
     * Opens the settings screen, then the screen that the given button leads to.
     */
    private Activity fromSettings(int id) throws Exception {
        Activity settings = settings();
        click(settings, id);
        return next(settings);
    }

    private static void change(Activity pwd, String old, String newPwd, String confirm) {
        type(pwd, R.id.oldpwd, old);
        type(pwd, R.id.newpwd, newPwd);
        type(pwd, R.id.newpwdcomform, confirm);
        click(pwd, R.id.ok);
    }

    @Test
    public void versionCheckAnswersFromServer() throws Exception {
        Activity settings = settings();
        assertEquals("1.0", text(settings, R.id.versiontxt));
        click(settings, R.id.versiontxt);
        assertToast("已是最新版本");
        // Raising platform 1's newest version code from 1 to 2 makes the same check report a new
        // version.
        server.versions.put("1", 2);
        click(settings, R.id.versiontxt);
        assertToast("发现新版本");
    }

    @Test
    public void passwordChecksInOrder() throws Exception {
        Activity pwd = fromSettings(R.id.pwd);
        change(pwd, "", "", "");
        assertToast("请输入当前密码");
        change(pwd, "123456", "", "");
        assertToast("请输入新密码");
        change(pwd, "123456", "abcdef", "");
        assertToast("请输入确认密码");
        change(pwd, "123456", "123456", "123456");
        assertToast("新密码不能和旧密码相同");
        change(pwd, "123456", "abcdef", "abcdeg");
        assertToast("新密码必须与确认密码相同");
        // 3 characters, under the 6 minimum.
        change(pwd, "123456", "abc", "abc");
        assertToast("新密码长度必须在6~16位之间");
        // Passes every form check, so the refusal comes from the server, which answers 当前密码错误 to a
        // password action whose current password is wrong.
        change(pwd, "654321", "abcdef", "abcdef");
        assertToast("当前密码错误");
    }

    @Test
    public void passwordChangeLogsInWithNewPassword() throws Exception {
        Activity pwd = fromSettings(R.id.pwd);
        change(pwd, "123456", "abcdef", "abcdef");
        assertToast("密码修改成功");
        typeLogin("shop01", "123456");
        assertToast("用户名或密码错误");
        assertTrue(next(typeLogin("shop01", "abcdef")) instanceof MainActivity);
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        Activity feedback = fromSettings(R.id.toback);
        click(feedback, R.id.ok);
        assertToast("请输入您的意见与建议");
        type(feedback, R.id.txt, "希望增加积分提醒");
        // The text has 8 characters and 192 remain, which puts the limit at 200.
        assertEquals("还可输入192字", text(feedback, R.id.num));
        click(feedback, R.id.ok);
        assertToast("提交成功");
        // The server keeps each submitted text on the account.
        assertEquals("[希望增加积分提醒]", server.accounts.get("shop01").feedback.toString());
    }
}
