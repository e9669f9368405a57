/*
 * Types one page of a fans list: list holds ListBean entries and pages gives the page total. Each
 * entry has a fansId, a name, a picture link, a createTime string and an int interactive value.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseCircleFunsListEntity extends BaseResponseEntity<ResponseCircleFunsListEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        public static class ListBean {

            private int fansId;
            private String name;
            private String picUrl;
            private String createTime;
            private int interactive;

            public int getFansId() {
                return fansId;
            }

            public String getName() {
                return name;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getInteractive() {
                return interactive;
            }

            /**
             * interactive is the only field with a setter, so a list item's value can change in
             * place without reloading the page; every other field stays as received.
             */
            public void setInteractive(int interactive) {
                this.interactive = interactive;
            }
        }
    }
}
