/*
 * Covers EditAddressActivity as reached from two places. From my information, only the street
 * address is edited, saved to the server and shown in the joined address. From a book order, it
 * fills in the receiver, with province, city and county each picked in a dialog from lists the
 * server supplies. pick() drives one of those pickers. The order form's checks (province before
 * city, county required, phone format) are passed one at a time before the result goes back to the
 * order confirmation screen.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserInfoEntity;
import com.example.administrator.livezhengren.project.book.BookDetailActivity;
import com.example.administrator.livezhengren.project.book.BookStoreActivity;
import com.example.administrator.livezhengren.project.person.activity.EditAddressActivity;
import com.example.administrator.livezhengren.project.person.activity.MyInfomationActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P9: the street address of my information (saved on the server); the receiver of a book order (regions from the server). */
@RunWith(RobolectricTestRunner.class)
public class P9EditAddressTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void loggedIn() {
        Person.started(true);
    }

    /** Opens the region row's picker (after the server's list arrives) and picks the named region. */
    private static void pick(Activity edit, int row, String name) {
        // Clearing the dialog record makes getLatestDialog return only a picker opened by this
        // tap, never one from an earlier pick.
        ShadowDialog.reset();
        Person.tap(edit, row);
        // The region list comes from the server, so the test waits until the picker dialog has
        // been shown.
        waitUntil("the picker", () -> ShadowDialog.getLatestDialog() != null);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Adapter items are compared with equals against the name, so a region is found only
            // if the list holds it as that exact string.
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Works out which label to check: the province row maps to tvProvince, the city row to
        // tvCity, and any other row to tvCounty.
        assertEquals(name, Person.text(edit, row == R.id.llProvince ? R.id.tvProvince : row == R.id.llCity ? R.id.tvCity : R.id.tvCounty));
    }

    @Test
    public void streetAddressFromMyInformation() {
        final MyInfomationActivity info = launch(MyInfomationActivity.class);
        waitUntil("the profile", () -> Person.text(info, R.id.tv_address).contains("花园路1号"));
        Person.tap(info, R.id.ll_address);
        final EditAddressActivity edit = (EditAddressActivity) follow(info);
        assertEquals("河南省", Person.text(edit, R.id.tvProvince));
        // A single space is refused like an empty street.
        Person.type(edit, R.id.etAddressDetail, " ");
        Person.tap(edit, R.id.tvSave);
        assertEquals("请输入详细地址", Person.toast());
        Person.type(edit, R.id.etAddressDetail, "文化路2号");
        Person.tap(edit, R.id.tvSave);
        waitUntil("the save", edit::isFinishing);
        Person.returnResult(info, edit);
        // Only the street part of the joined address changes, and the province and city from the
        // profile stay.
        assertEquals("河南省-郑州市金水区-   文化路2号", Person.text(info, R.id.tv_address));
        assertEquals("文化路2号", MingToolGsonHelper.toBean(call(new RequestUserInfoEntity(1)), ResponseUserInfoEntity.class)
                .getData().getStudentAddress());
    }

    @Test
    public void receiverOfABookOrder() {
        final BookStoreActivity store = launch(BookStoreActivity.class);
        // The book list is loaded from the server, so the test waits for the title before clicking
        // it.
        waitUntil("the book list", () -> texts(Person.root(store)).contains("护士资格考试指导"));
        clickText(Person.root(store), "护士资格考试指导");
        final BookDetailActivity book = (BookDetailActivity) follow(store);
        waitUntil("the book", () -> "护士资格考试指导".equals(Person.text(book, R.id.tv_name)));
        Person.tap(book, R.id.tv_buy);
        Activity confirm = follow(book);
        Person.tap(confirm, R.id.llAddress);
        EditAddressActivity edit = (EditAddressActivity) follow(confirm);
        // The receiver's name is filled in beforehand from the logged-in user's profile.
        assertEquals("张三", Person.text(edit, R.id.etRealName));
        Person.type(edit, R.id.etAddressDetail, "科技园1栋");
        // The city list depends on the province chosen, so with no province the city row only
        // shows a toast.
        Person.tap(edit, R.id.llCity);
        assertEquals("请先选择省份", Person.toast());
        pick(edit, R.id.llProvince, "广东省");
        pick(edit, R.id.llCity, "深圳市");
        // Saving with a city chosen but no county stops at the county prompt.
        Person.tap(edit, R.id.tvSave);
        assertEquals("请选择区县", Person.toast());
        pick(edit, R.id.llCounty, "南山区");
        // A 7-digit phone fails the format check on save.
        Person.type(edit, R.id.etPhone, "1380000");
        Person.tap(edit, R.id.tvSave);
        assertEquals("手机号格式不正确", Person.toast());
        Person.type(edit, R.id.etPhone, "13800000001");
        Person.tap(edit, R.id.tvSave);
        // The result is handed back right after the save tap, with no wait for the edit screen to
        // finish.
        Person.returnResult(confirm, edit);
        assertEquals("张三", Person.text(confirm, R.id.tvReceiverName));
        // The confirmation screen joins province, city, county and street with no separators.
        assertEquals("广东省深圳市南山区科技园1栋", Person.text(confirm, R.id.tvAddressDetail));
    }
}
