/*
 * Tests the VIP bank product page: its price and coupons, the buy dialog, and what reaches the
 * order screen. productPage is the shared route from the question bank tab through the shop to the
 * loaded product page, and the catalogue test reuses it. One test buys the whole set. Another
 * picks the one group not yet owned. The last checks that buying while logged out goes to the
 * login screen.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.bankTab;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.dialog;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tab;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.project.exam.activity.VipExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.VipExamDetailActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.ConfirmOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Q8: a VIP bank's product page (reached from the VIP shop): price, coupons, the set or chosen chapters to the order. */
@RunWith(RobolectricTestRunner.class)
public class Q8VipExamDetailTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Returns the product page only after its title line has appeared, so callers can press buy or
     * switch tabs at once.
     */
    static VipExamDetailActivity productPage(MainActivity main) {
        tap(tab(main, QuestionBankFragment.class), "购买VIP");
        VipExamActivity shop = next(main, VipExamActivity.class);
        waitShown(shop, "护士资格VIP题库", "共2节", "￥69", "￥99");
        tap(shop.findViewById(R.id.rvContent), "护士资格VIP题库");
        VipExamDetailActivity product = next(shop, VipExamDetailActivity.class);
        waitShown(product, "护士资格   |共2套题   "); // 立即购买 and the catalogue tab work once the detail has loaded
        return product;
    }

    @Test
    public void theWholeSetGoesToTheOrder() {
        started(true);
        VipExamDetailActivity product = productPage(bankTab());
        // The first argument prints every shown text when the check fails, which makes a mismatch
        // readable.
        assertTrue(shown(product).toString(), shown(product).containsAll(Arrays.asList("护士资格VIP题库", "护士资格   |共2套题   ",
                "￥10", "立即购买")));
        click(product, R.id.tv_getCoupon);
        // The coupons come from a server reply, so the wait needs both a dialog and its coupon
        // text before the assertion reads it.
        AppTestSupport.waitUntil("the coupons", () -> ShadowDialog.getLatestDialog() != null && shown(dialog()).toString().contains("满50减10"));
        assertTrue(shown(dialog()).toString(), shown(dialog()).contains("VIP题库满50减10\n有效期至 2030-12-31 23:59:59"));
        tap(dialog(), "知道了");
        click(product, R.id.tv_buy);
        // The buy dialog lists the whole set first, then each group with its own price.
        assertTrue(shown(dialog()).containsAll(Arrays.asList("全套课程  ￥69.0", "VIP章节练习  ￥19.9", "VIP模拟试卷  ￥29.9")));
        ((ListView) dialog().findViewById(R.id.base_dialog_list)).performItemClick(null, 0, 0);
        // Row 0, the whole set, was clicked just above, so the order screen must carry the bank's
        // title.
        tap(dialog(), "立即购买");
        ConfirmOrderActivity order = next(product, ConfirmOrderActivity.class);
        assertTrue(shown(order).toString(), shown(order).contains("护士资格VIP题库"));
    }

    @Test
    public void chosenChaptersGoToTheOrder() {
        int userId = started(true);
        app.server.markBought(userId, 6, 3); // VIP章节练习 owned already
        VipExamDetailActivity product = productPage(bankTab());
        click(product, R.id.tv_buy);
        // A group that is already owned is marked as bought instead of priced.
        assertTrue(shown(dialog()).toString(), shown(dialog()).contains("VIP章节练习  (已购买)"));
        ((ListView) dialog().findViewById(R.id.base_dialog_list)).performItemClick(null, 2, 2);
        // Row 2 is the paper group, the only one not owned, so the order screen must name it.
        tap(dialog(), "立即购买");
        assertTrue(shown(next(product, ConfirmOrderActivity.class)).contains("VIP模拟试卷"));
    }

    @Test
    public void buyingNeedsALogin() {
        // started(false) leaves the user logged out, but the shop and product page still load.
        started(false);
        VipExamDetailActivity product = productPage(bankTab());
        click(product, R.id.tv_buy);
        // The buy button must start the login screen instead of opening the buy dialog.
        next(product, LoginActivity.class);
    }
}
