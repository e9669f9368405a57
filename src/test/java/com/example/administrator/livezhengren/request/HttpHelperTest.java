/*
 * Checks the order in which HttpHelper reports a request to its Callback, using the test server
 * the AppTestSupport rule provides. Recorder appends one word per callback, so each test compares
 * the sequence as the list's string form. A call posted under a tag and then cancelled by that tag
 * may report only onStart. A call made after the server has stopped must report onStart, then
 * onFailure, then onFinish.
 */
package com.example.administrator.livezhengren.request;

import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** Records the order of the callback's calls. */
    static class Recorder extends Callback {
        /**
         * Appended in arrival order, so toString gives the form the asserts compare, for example
         * "[start, failure, finish]".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess(String result) {
            calls.add("success");
        }

        @Override
        public void onFailure(Exception e) {
            calls.add("failure");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    @Test
    public void stoppedServerReachesOnFailureAndCancelledCallsReportNothing() throws Exception {
        Recorder cancelled = new Recorder();
        // The final assert expects "[start]" here: onStart has already run when the post returns,
        // and cancelling the tag must keep every later callback away from this recorder.
        HttpHelper.postWithTag(new RequestOnlyMethodEntity("AboutUs"), "gone", cancelled);
        HttpHelper.cancel("gone");
        // Stopping the server before the second post makes that request fail instead of getting a
        // reply.
        app.server.stop();
        Recorder cb = new Recorder();
        HttpHelper.postWithTag(new RequestOnlyMethodEntity("AboutUs"), "about", cb);
        // "finish" is the last callback expected, so its arrival means the failure path has run to
        // the end.
        waitUntil("the failure", () -> cb.calls.contains("finish"));
        assertEquals("[start, failure, finish]", cb.calls.toString());
        assertEquals("[start]", cancelled.calls.toString());
    }
}
