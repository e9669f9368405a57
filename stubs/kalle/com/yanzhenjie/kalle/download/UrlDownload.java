// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle.download;

import com.yanzhenjie.kalle.Canceller;
import com.yanzhenjie.kalle.Request;

/** A download of a URL into a file. */
public class UrlDownload {

    private UrlDownload() {
    }

    public static Api newApi(String url) {
        return new Api(url);
    }

    public static class Api extends Request.Api<Api> {

        final String mUrl;
        String mDirectory;
        String mFileName;
        Download.ProgressBar mProgressBar;

        private Api(String url) {
            mUrl = url;
        }

        /** The folder the file goes to. */
        public Api directory(String directory) {
            mDirectory = directory;
            return this;
        }

        /** The file's name; by default the last part of the URL's path. */
        public Api fileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Api onProgress(Download.ProgressBar bar) {
            mProgressBar = bar;
            return this;
        }

        /** Starts the download in the background and reports to {@code callback} on the main thread. */
        public Canceller perform(Callback callback) {
            return DownloadManager.getInstance().perform(this, getTag(), callback);
        }
    }
}
