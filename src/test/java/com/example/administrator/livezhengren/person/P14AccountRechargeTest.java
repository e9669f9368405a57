/*
 * Logs in as a user the server has seeded with two card recharges. It opens My Account from the
 * Mine tab, waits for the server's balance, and then follows into the recharge records to check
 * the amounts and the card number line.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.person.activity.MyAccountActivity;
import com.example.administrator.livezhengren.project.person.activity.RechargeRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P14: my account shows the balance the server holds and leads to the recharge records the server lists. */
@RunWith(RobolectricTestRunner.class)
public class P14AccountRechargeTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void balanceAndRechargeRecords() {
        Person.started(false);
        AppTestSupport.login("王同学", "123456"); // seeded with two card recharges, 50 and 30
        MainActivity main = Person.mine();
        Person.tap(main, R.id.ll_account);
        final MyAccountActivity account = (MyAccountActivity) follow(main);
        // 80.00 is the two seeded recharges added together, 50 + 30, shown with two decimals; the
        // wait covers the server's reply.
        waitUntil("the balance", () -> "80.00".equals(Person.text(account, R.id.tvBalance)));
        Person.tap(account, R.id.llRechargeRecord);
        Activity records = follow(account);
        assertTrue(records instanceof RechargeRecordActivity);
        final View root = Person.root(records);
        // Each record shows its amount with a plus sign, one decimal and the yuan unit.
        waitUntil("the records", () -> texts(root).contains("+30.0元") && texts(root).contains("+50.0元"));
        // The card number follows its label after two spaces; the view texts are the failure
        // message.
        assertTrue(texts(root).toString(), texts(root).toString().contains("[卡号]  CZ2026112000031"));
    }
}
