package com.example.administrator.livezhengren;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;

/**
 * Holds the OSS client used for image uploads. Its endpoint is the app's server address
 * (property livezhengren.server), with plain access-key credentials; the client is made again
 * when that address changes.
 */
public class OssClientHolder {

    private static final String ACCESS_KEY_ID = "livezhengren-app";
    private static final String ACCESS_KEY_SECRET = "livezhengren-secret";
    private static final OssClientHolder INSTANCE = new OssClientHolder();

    private OSS ossClient;
    private String endpoint;

    public static OssClientHolder getInstance() {
        return INSTANCE;
    }

    public synchronized OSS getOssClient() {
        String current = System.getProperty("livezhengren.server", "http://127.0.0.1:18080");
        if (ossClient == null || !current.equals(endpoint)) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxErrorRetry(1);
            // an address given as an IP is used path-style, and the SDK then sends this as the Host header
            conf.setIpWithHeader(android.net.Uri.parse(current).getEncodedAuthority());
            ossClient = new OSSClient(LiveZhengrenApplication.getInstance(), current,
                    new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
            endpoint = current;
        }
        return ossClient;
    }
}
