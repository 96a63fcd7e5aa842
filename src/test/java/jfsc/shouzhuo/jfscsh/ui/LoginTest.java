/*
 * Checks the login screen: the launcher opens it, it starts when there is no external cache
 * directory, a good login shows the seeded shop's details, blank or wrong input is refused, and
 * failed HTTP requests close the progress dialog and show a network error.
 */
package jfsc.shouzhuo.jfscsh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import jfsc.shouzhuo.jfscsh.MainApplication;
import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.base.BaseActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensLogin() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.username).isShown());
    }

    /** A device without external storage. */
    public static class NoExternalStorage extends MainApplication {
        @Override
        public File getExternalCacheDir() {
            return null;
        }
    }

    @Test
    @Config(application = NoExternalStorage.class)
    public void startsWithoutExternalStorage() throws Exception {
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void loginShowsHomeWithServerValues() throws Exception {
        MainActivity home = login();
        assertToast("登录成功");
        assertEquals("店铺名称:一按一惠旗舰店", text(home, R.id.name));
        assertEquals("店铺地址:深圳市南山区科技园1号", text(home, R.id.address));
        assertEquals("联系电话:13800000000", text(home, R.id.phone));
        // The point values arrive later than the shop details, so the test waits for them.
        await(() -> text(home, R.id.point).equals("当前剩余积分:5000"));
        assertEquals("当前剩余积分:5000", text(home, R.id.point));
        assertEquals("历史累计积分:20000", text(home, R.id.allPoint));
    }

    @Test
    public void refusedLogins() throws Exception {
        // Each blank field gets its own message; the wrong password gets the server's 用户名或密码错误,
        // and no next screen starts.
        typeLogin("", "123456");
        assertToast("用户名不能为空");
        typeLogin("shop01", "");
        assertToast("密码不能为空");
        Activity login = typeLogin("shop01", "wrong");
        assertToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedRequestsEndWithAnError() throws Exception {
        // A server on a free loopback port that answers every path with HTTP 500 and the body
        // "error".
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, 5);
            exchange.getResponseBody().write("error".getBytes());
            exchange.close();
        });
        broken.start();
        System.setProperty("jfsc.server", "http://127.0.0.1:" + broken.getAddress().getPort() + "/jfsc/action");
        BaseActivity login = (BaseActivity) launch();
        type(login, R.id.username, "shop01");
        type(login, R.id.password, "123456");
        // more replies than the connections kept for one server
        for (int i = 0; i < 3; i++) {
            click(login, R.id.ok);
            // Each failed reply must still close the progress dialog.
            await(() -> !login.pd.isShowing());
            assertFalse(login.pd.isShowing());
        }
        assertToast("网络连接失败");
        // With the server stopped, the connection itself fails; the toast is reset so that the
        // next check sees only the new one.
        broken.stop(0);
        ShadowToast.reset();
        click(login, R.id.ok);
        assertToast("网络连接失败");
        assertFalse(login.pd.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
