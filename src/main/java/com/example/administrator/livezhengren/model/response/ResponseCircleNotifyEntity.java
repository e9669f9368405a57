/*
 * Types a notice list. DataBean holds one list of ListBean notices, each with the fan's head
 * picture link, the fan's name, a createTime string and the message text. Unlike the fans list it
 * has no page count, and every field is read-only.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseCircleNotifyEntity extends BaseResponseEntity<ResponseCircleNotifyEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String fansHeadPicUrl;
            private String fansName;
            private String createTime;
            private String message;

            public String getFansHeadPicUrl() {
                return fansHeadPicUrl;
            }

            public String getFansName() {
                return fansName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
