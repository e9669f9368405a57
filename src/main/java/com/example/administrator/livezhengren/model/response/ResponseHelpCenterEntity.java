/*
 * Holds help topics grouped under titles. The payload is a list of DataBean, each with a title and
 * children, and each child pairs a helpTitle with a detailUrl, so a reader walks the groups and
 * then each group's children.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseHelpCenterEntity extends BaseResponseEntity<List<ResponseHelpCenterEntity.DataBean>> {

    public static class DataBean {

        private String title;
        private List<ChildrenBean> children;

        public String getTitle() {
            return title;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {

            private String helpTitle;
            private String detailUrl;

            public String getHelpTitle() {
                return helpTitle;
            }

            public String getDetailUrl() {
                return detailUrl;
            }
        }
    }
}
