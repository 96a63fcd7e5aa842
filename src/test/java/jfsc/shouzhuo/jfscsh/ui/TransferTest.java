/*
 * Tests moving points from the merchant to another account: finding the receiver, checking the
 * amount, the balance change on both sides, and the offer to buy points when the balance is too
 * small.
 */
package jfsc.shouzhuo.jfscsh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import jfsc.shouzhuo.jfscsh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TransferTest extends AppTest {

    private TransferAccountActivity amountPage() throws Exception {
        MainActivity home = login();
        click(home, R.id.outpoint);
        TransferAccountActivity transfer = (TransferAccountActivity) next(home);
        click(transfer, R.id.ok);
        assertToast("请输入用户账号");
        type(transfer, R.id.userid, "user01");
        click(transfer, R.id.ok);
        // The name view is absent until the receiver has been found, so the test waits until
        // findViewById stops returning null.
        await(() -> transfer.findViewById(R.id.name) != null);
        assertEquals("小明", text(transfer, R.id.name));
        return transfer;
    }

    @Test
    public void transferMovesPoints() throws Exception {
        TransferAccountActivity transfer = amountPage();
        click(transfer, R.id.ok);
        assertToast("请输入兑换积分数量");
        // Zero is refused with the same message as an empty amount.
        type(transfer, R.id.num, "0");
        click(transfer, R.id.ok);
        assertToast("请输入兑换积分数量");
        type(transfer, R.id.num, "300");
        click(transfer, R.id.ok);
        assertToast("兑出成功");
        // Merchant 5000 - 300 = 4700; user01 100 + 300 = 400.
        assertEquals(4700, server.accounts.get("shop01").point);
        assertEquals(400, server.accounts.get("user01").point);
    }

    @Test
    public void transferOverBalanceOffersToBuy() throws Exception {
        TransferAccountActivity transfer = amountPage();
        // One more than the 5000 balance, which the server refuses with status 112 and the message
        // that the dialog shows.
        type(transfer, R.id.num, "5001");
        click(transfer, R.id.ok);
        await(() -> ShadowDialog.getLatestDialog() instanceof myDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的积分不足，请先购买积分", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(next(transfer) instanceof BuyActivity);
        assertEquals(5000, server.accounts.get("shop01").point);
    }
}
