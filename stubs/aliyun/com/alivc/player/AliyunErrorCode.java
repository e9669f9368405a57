// Plain stand-in for the Aliyun VOD player SDK 3.x: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.alivc.player;

import android.content.Context;

public enum AliyunErrorCode {
    ALIVC_ERR_AUTH_EXPIRED(4002, "鉴权过期"),
    ALIVC_ERR_INVALID_INPUTFILE(4003, "无效的输入文件"),
    ALIVC_ERROR_NO_INPUTFILE(4004, "没有设置视频源"),
    ALIVC_ERR_NO_NETWORK(4014, "网络不可用"),
    ALIVC_ERR_NO_STORAGE_PERMISSION(4401, "没有存储权限"),
    ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR(4502, "请求saas服务器错误"),
    ALIVC_ERR_DOWNLOAD_INVALID_INPUTFILE(4106, "下载的视频源无效");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription(Context context) {
        return description;
    }
}
