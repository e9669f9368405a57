/*
 * Models a news list payload: one object wrapping a list of news items, each with a title, an
 * outbound link, a description and a picture, all plain strings behind getters.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseNewsListEntity extends BaseResponseEntity<ResponseNewsListEntity.DataBean> {

    public static class DataBean {

        /**
         * Sits inside DataBean rather than being the payload type itself, and it is null if never
         * filled.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String newsTitle;
            private String newsOuturl;
            private String newsDescription;
            private String newsPic;

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getNewsOuturl() {
                return newsOuturl;
            }

            public String getNewsDescription() {
                return newsDescription;
            }

            public String getNewsPic() {
                return newsPic;
            }
        }
    }
}
