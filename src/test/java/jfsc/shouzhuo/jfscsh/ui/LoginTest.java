package jfsc.shouzhuo.jfscsh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import jfsc.shouzhuo.jfscsh.R;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensLogin() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.username).isShown());
    }

    @Test
    public void loginShowsHomeWithServerValues() throws Exception {
        MainActivity home = login();
        assertToast("登录成功");
        assertEquals("店铺名称:一按一惠旗舰店", text(home, R.id.name));
        assertEquals("店铺地址:深圳市南山区科技园1号", text(home, R.id.address));
        assertEquals("联系电话:13800000000", text(home, R.id.phone));
        await(() -> text(home, R.id.point).equals("当前剩余积分:5000"));
        assertEquals("当前剩余积分:5000", text(home, R.id.point));
        assertEquals("历史累计积分:20000", text(home, R.id.allPoint));
    }

    @Test
    public void refusedLogins() throws Exception {
        typeLogin("", "123456");
        assertToast("用户名不能为空");
        typeLogin("shop01", "");
        assertToast("密码不能为空");
        Activity login = typeLogin("shop01", "wrong");
        assertToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
