package com.example.administrator.livezhengren.active;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestMyOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestScoreDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyOrderEntity;
import com.example.administrator.livezhengren.model.response.ResponseScoreDetailEntity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The points shop as the program opens it: Main, tab "我的" ll_score, the shop, a product's detail, its confirmation, the pay dialog. */
final class Shop {
    static final int WECHAT = 0, ALIPAY = 1, BALANCE = 2;

    /** A user with a major chosen, past the first-start dialogs, logged in (the shop opens only then); returns the user id. */
    static int loggedIn() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        return AppTestSupport.login("demo", "123456").getId();
    }

    /** The points the server holds for the user. */
    static int points(int userId) {
        return MingToolGsonHelper.toBean(AppTestSupport.call(new RequestScoreDetailEntity(userId)), ResponseScoreDetailEntity.class)
                .getData().getStudentScore();
    }

    /** The user's orders as the server holds them. */
    static List<ResponseMyOrderEntity.DataBean> orders(int userId) {
        return MingToolGsonHelper.toBean(AppTestSupport.call(new RequestMyOrderEntity(userId, 1)), ResponseMyOrderEntity.class).getData();
    }

    /** Opens the shop once the server holds the open-app points (2) of this start. */
    static Activity open() {
        MainActivity main = launch(MainActivity.class);
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        waitUntil("the open-app points", () -> points(userId) == 2); // before a test gives points
        clickText(main.getBottomNavigator(), "我的");
        main.findViewById(R.id.ll_score).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity shop = follow(main);
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.rvContent);
        waitUntil("the shop's products", () -> list.getChildCount() > 0);
        return shop;
    }

    static Activity detail(Activity shop, String name) {
        clickText(shop.findViewById(R.id.rvContent), name);
        Activity detail = follow(shop);
        TextView tvName = (TextView) detail.findViewById(R.id.tv_name);
        waitUntil("the product's detail", () -> name.contentEquals(tvName.getText()));
        return detail;
    }

    static Activity confirm(Activity detail) {
        detail.findViewById(R.id.tv_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return follow(detail);
    }

    /** Taps "提交订单" and pays the chosen way in the dialog. */
    static void pay(Activity confirm, int way) {
        confirm.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView ways = (ListView) dialog.findViewById(R.id.base_dialog_list);
        ways.performItemClick(ways.getChildAt(way), way, way);
        dialog.findViewById(R.id.base_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
