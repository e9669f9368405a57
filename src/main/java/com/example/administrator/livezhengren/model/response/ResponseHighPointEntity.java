/*
 * Each entry's examList reuses ResponseExamEntity.DataBean.ExamListBean, so questions here have
 * the same shape as in that response.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

/** High-frequency exam points, most questions first, each with its questions. */
public class ResponseHighPointEntity extends BaseResponseEntity<List<ResponseHighPointEntity.DataBean>> {

    public static class DataBean {

        private String pointName;
        /**
         * examNum is stored apart from examList and nothing checks that they agree, so
         * examList.size() may differ from it.
         */
        private int examNum;
        private List<ResponseExamEntity.DataBean.ExamListBean> examList;

        public String getPointName() {
            return pointName;
        }

        public int getExamNum() {
            return examNum;
        }

        public List<ResponseExamEntity.DataBean.ExamListBean> getExamList() {
            return examList;
        }
    }
}
