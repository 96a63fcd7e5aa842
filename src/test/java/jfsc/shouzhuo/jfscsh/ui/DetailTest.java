/*
 * Opens the point detail screen and checks that each expandable group holds only the records of
 * its own month, and that another tab lists purchase records.
 */
package jfsc.shouzhuo.jfscsh.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import java.util.List;

import jfsc.shouzhuo.jfscsh.R;

import org.junit.Test;

public class DetailTest extends AppTest {

    /**
     * Rows load from the server in the background, so this waits until the expected text appears
     * before it reads every row.
     */
    private List<String> shown(ExpandableListView list, String expected) throws InterruptedException {
        await(() -> texts(list).contains(expected));
        return texts(list);
    }

    @Test
    public void detailListsEachMonthOfEachType() throws Exception {
        MainActivity home = login();
        click(home, R.id.pointdetile);
        JenDetile detail = (JenDetile) next(home);
        ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.list);

        List<String> rows = shown(list, "小明");
        assertTrue(rows.toString(), rows.contains("本月") && rows.contains("-500积分") && !rows.contains("小红"));

        // Group 1 is the month before the server's clock, where the seeded 小红 record lies.
        list.expandGroup(1);
        rows = shown(list, "小红");
        assertTrue(rows.toString(), rows.contains("5月") && rows.contains("-800积分") && !rows.contains("小明"));

        click(detail, R.id.txt3);
        rows = shown(list, "+1000积分");
        assertTrue(rows.toString(), rows.contains("积分购买") && rows.contains("现金300元"));
    }
}
