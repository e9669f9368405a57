package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.PlayExamResolutionVideoActivity;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q21: a question's analysis video, full screen and back to the question, where it goes on. */
@RunWith(RobolectricTestRunner.class)
public class Q21PlayExamResolutionVideoTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theAnalysisVideoGoesFullScreenAndBack() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        tap(page(exam), "36.0～37.0℃");
        page(exam).findViewById(R.id.ivVideoResolutionPlayFlag).performClick();
        advance(3000); // the analysis video plays on the question
        tap(page(exam), "全屏");
        PlayExamResolutionVideoActivity video = next(exam, PlayExamResolutionVideoActivity.class);
        PlayExamResolutionVideoActivity.VideoTransmitEntity played = (PlayExamResolutionVideoActivity.VideoTransmitEntity)
                video.getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        assertEquals(app.server.baseUrl() + "/video/e1.mp4", played.url);
        assertEquals(3000, played.position);
        SimpleAliyunVodPlayerView small = page(exam).findViewById(R.id.playerView);
        assertEquals(IAliyunVodPlayer.PlayerState.Stopped, small.getPlayerState());
        tap(video.getWindow().getDecorView(), "全屏"); // a tap on the player ends the full screen
        advance(1000);
        assertTrue(video.isFinishing());
        assertNotEquals(IAliyunVodPlayer.PlayerState.Stopped, small.getPlayerState()); // playing on the question again
        assertTrue(small.getCurrentPosition() >= 3000); // from where the full screen left it
        int before = small.getCurrentPosition();
        tap(page(exam), "全屏");
        PlayExamResolutionVideoActivity again = next(exam, PlayExamResolutionVideoActivity.class);
        advance(2000);
        again.onBackPressed(); // the back key ends the full screen too
        advance(1000);
        assertTrue(again.isFinishing());
        assertTrue(small.getCurrentPosition() >= before + 2000); // the seconds played full screen count
    }
}
