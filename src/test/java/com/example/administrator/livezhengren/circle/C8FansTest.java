/*
 * Makes demo follow 王同学 on the server, then logs in as 王同学 and opens his fans list from the 粉丝
 * count on his own page. The fan row shows demo and 关注了你. Tapping 关注TA must change the row to 互相关注
 * and toast 关注成功. Reading demo's page as 王同学 from the server must then give isFollow 1.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestCircleFollowOtherEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleMineEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C8: my circle page's 粉丝 count opens my fans; 关注TA follows one back (互相关注). */
@RunWith(RobolectricTestRunner.class)
public class C8FansTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void followAFanBack() {
        // The follow is seeded before the login, so the fans count is already 1 when the page
        // loads.
        call(new RequestCircleFollowOtherEntity(3, 1, 1)); // demo, on his phone, follows 王同学
        int userId = Circle.start("王同学");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        Circle.click(Circle.circlePage(main).findViewById(R.id.iv_mine));
        Activity mine = follow(main);
        // Waiting for 粉丝 1 shows that the seeded follow was counted before the test opens the
        // list.
        waitUntil("my counts", () -> texts(mine.getWindow().getDecorView()).contains("粉丝 1"));
        Circle.click(mine.findViewById(R.id.tv_funs));
        final View root = follow(mine).getWindow().getDecorView();
        waitUntil("my fans", () -> texts(root).contains("demo"));
        assertTrue(texts(root).contains("关注了你"));

        // clickText finds 关注TA by its text within the fans list.
        clickText(root, "关注TA");
        waitUntil("followed back", () -> texts(root).contains("互相关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // 1 is demo's id and userId is the viewer, so isFollow reports whether 王同学 now follows
        // demo.
        assertEquals(1, MingToolGsonHelper.toBean(call(new RequestCircleMineEntity(1, userId, 1, 1)),
                ResponseBBSEntity.class).getData().getStudent().getIsFollow());
    }
}
