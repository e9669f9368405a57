/*
 * Score detail payload: the student's current score, a rule page address and a list of score
 * records. Each record has a description, a time string, a tradeType code and a score.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseScoreDetailEntity extends BaseResponseEntity<ResponseScoreDetailEntity.DataBean> {

    public static class DataBean {

        private int studentScore;
        private String ruleUrl;
        private List<RecordListBean> recordList;

        public int getStudentScore() {
            return studentScore;
        }

        public String getRuleUrl() {
            return ruleUrl;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public static class RecordListBean {

            private String tradeDesc;
            private String createTime;
            /**
             * tradeType and score are independent ints. Nothing here ties the sign of score to
             * tradeType or sums the records into studentScore.
             */
            private int tradeType;
            private int score;

            public String getTradeDesc() {
                return tradeDesc;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getTradeType() {
                return tradeType;
            }

            public int getScore() {
                return score;
            }
        }
    }
}
