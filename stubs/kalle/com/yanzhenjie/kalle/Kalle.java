// Small stand-in for Kalle 0.1.x (com.yanzhenjie:kalle), which no repository serves: only what the app calls, on OkHttp.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.download.DownloadManager;
import com.yanzhenjie.kalle.download.UrlDownload;

public final class Kalle {

    private static KalleConfig sConfig;

    private Kalle() {
    }

    /** The configuration; a default one is made on first use. */
    public static synchronized KalleConfig getConfig() {
        if (sConfig == null) {
            sConfig = new KalleConfig();
        }
        return sConfig;
    }

    public static class Download {

        /** A GET download of {@code url}. */
        public static UrlDownload.Api get(String url) {
            return UrlDownload.newApi(url);
        }

        /** Cancels the downloads started with this tag. */
        public static void cancel(Object tag) {
            DownloadManager.getInstance().cancel(tag);
        }
    }
}
