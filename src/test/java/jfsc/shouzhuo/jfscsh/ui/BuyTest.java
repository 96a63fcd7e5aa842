/*
 * Tests the point purchase screen: the empty-amount check, the price and confirm page, and how an
 * unpaid or paid PayTask answer changes the merchant's balance on the server.
 */
package jfsc.shouzhuo.jfscsh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;

import android.widget.EditText;

import jfsc.shouzhuo.jfscsh.R;

import org.junit.After;
import org.junit.Test;

public class BuyTest extends AppTest {

    /**
     * PayTask.setPaid is static, so it is reset after each test to keep later tests unpaid.
     */
    @After
    public void unpaid() {
        PayTask.setPaid(false);
    }

    private BuyActivity payPage(String amount) throws Exception {
        MainActivity home = login();
        click(home, R.id.buy);
        BuyActivity buy = (BuyActivity) next(home);
        type(buy, R.id.num, amount);
        click(buy, R.id.ok);
        return buy;
    }

    @Test
    public void amountGivesPriceAndPayPage() throws Exception {
        payPage("");
        assertToast("请输入购买数量");
        // Typing 2 is expected to confirm 200 points at ￥60, which matches the server's order
        // price of point * 30 / 100.
        BuyActivity buy = payPage("2");
        assertEquals("200", text(buy, R.id.num));
        assertEquals("￥60", text(buy, R.id.money));
        click(buy, R.id.back);
        assertTrue(buy.findViewById(R.id.num) instanceof EditText);
        assertEquals("60", text(buy, R.id.money));
    }

    @Test
    public void unpaidOrderFails() throws Exception {
        BuyActivity buy = payPage("2");
        click(buy, R.id.ali);
        click(buy, R.id.ok);
        assertToast("支付失败");
        // The unpaid answer leaves the seeded 5000 points untouched.
        assertEquals(5000, server.accounts.get("shop01").point);
    }

    @Test
    public void paidOrderCreditsPoints() throws Exception {
        PayTask.setPaid(true);
        BuyActivity buy = payPage("2");
        click(buy, R.id.ok);
        assertToast("交易成功");
        // The seeded 5000 plus the 200 bought.
        assertEquals(5200, server.accounts.get("shop01").point);
        assertTrue(buy.isFinishing());
    }
}
