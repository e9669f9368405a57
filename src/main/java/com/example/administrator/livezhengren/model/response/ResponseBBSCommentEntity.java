/*
 * Types a list of replies. data is a DataBean whose list holds ListBean entries, each with the
 * author name, a head picture, a reply-name description and the content. ListBean is also the
 * reply type inside ResponseBBSEntity posts, so changing its fields changes both responses.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseBBSCommentEntity extends BaseResponseEntity<ResponseBBSCommentEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String studentName;
            private String studentHeadPic;
            private String replyNameDesc;
            private String content;

            public String getStudentName() {
                return studentName;
            }

            public String getStudentHeadPic() {
                return studentHeadPic;
            }

            public String getReplyNameDesc() {
                return replyNameDesc;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
