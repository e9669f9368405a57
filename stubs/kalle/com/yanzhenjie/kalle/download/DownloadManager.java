// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Kalle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Runs downloads on background threads and cancels them by tag. */
public class DownloadManager {

    private static DownloadManager sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, List<Task>> mTasks = new HashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    Canceller perform(UrlDownload.Api api, Object tag, Callback callback) {
        Task task = new Task(api, tag, callback);
        if (tag != null) {
            synchronized (mTasks) {
                List<Task> list = mTasks.get(tag);
                if (list == null) {
                    list = new ArrayList<>();
                    mTasks.put(tag, list);
                }
                list.add(task);
            }
        }
        mExecutor.execute(task);
        return task;
    }

    public void cancel(Object tag) {
        List<Task> list;
        synchronized (mTasks) {
            list = mTasks.remove(tag);
        }
        if (list != null) {
            for (Task task : list) {
                task.cancel();
            }
        }
    }

    private void finished(Task task) {
        synchronized (mTasks) {
            List<Task> list = mTasks.get(task.mTag);
            if (list != null && list.remove(task) && list.isEmpty()) {
                mTasks.remove(task.mTag);
            }
        }
    }

    private final class Task implements Runnable, Canceller {

        private final UrlDownload.Api mApi;
        private final Object mTag;
        private final Callback mCallback;
        private volatile boolean mCancelled;
        private volatile Call mCall;

        Task(UrlDownload.Api api, Object tag, Callback callback) {
            mApi = api;
            mTag = tag;
            mCallback = callback;
        }

        @Override
        public void cancel() {
            mCancelled = true;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public void run() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onStart();
                }
            });
            String path = null;
            Exception error = null;
            try {
                path = download();
            } catch (Exception e) {
                error = e;
            }
            finished(this);
            final String result = path;
            final Exception exception = error;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCancelled) {
                        mCallback.onCancel();
                    } else if (exception != null) {
                        mCallback.onException(exception);
                    } else {
                        mCallback.onFinish(result);
                    }
                    mCallback.onEnd();
                }
            });
        }

        /** Writes the body to "name.kalle" and renames it when complete, so a partial file never has the real name. */
        private String download() throws IOException {
            String name = mApi.mFileName != null ? mApi.mFileName : Uri.parse(mApi.mUrl).getLastPathSegment();
            File dir = new File(mApi.mDirectory);
            dir.mkdirs();
            File target = new File(dir, name);
            File temp = new File(dir, name + ".kalle");
            // No Range header is sent and the temp file below is opened without append, so an
            // interrupted download always starts again from the first byte, unlike Kalle, which
            // can resume a partly downloaded file.
            mCall = Kalle.getConfig().getConnectFactory().connect(new okhttp3.Request.Builder().url(mApi.mUrl).build());
            if (mCancelled) {
                mCall.cancel();
            }
            try (Response response = mCall.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + mApi.mUrl);
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long count = 0;
                    long lastCount = 0;
                    long lastTime = System.currentTimeMillis();
                    long speed = 0;
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (mCancelled) {
                            throw new IOException("Canceled");
                        }
                        out.write(buffer, 0, read);
                        count += read;
                        long now = System.currentTimeMillis();
                        boolean tick = now - lastTime >= 1000;
                        if (tick) {
                            speed = (count - lastCount) * 1000 / (now - lastTime);
                            lastCount = count;
                            lastTime = now;
                        }
                        int progress = length > 0 ? (int) (count * 100 / length) : 0;
                        if (progress != lastProgress || tick) {
                            lastProgress = progress;
                            postProgress(progress, count, speed);
                        }
                    }
                }
            }
            if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
                throw new IOException("Cannot move the download to " + target);
            }
            return target.getPath();
        }

        private void postProgress(final int progress, final long count, final long speed) {
            final Download.ProgressBar bar = mApi.mProgressBar;
            if (bar == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bar.onProgress(progress, count, speed);
                }
            });
        }
    }
}
