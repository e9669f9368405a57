/*
 * Holds an exam report: a score, a total question count, a right count and a length-of-time value,
 * all ints read through getters and 0 when absent.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseExamReportEntity extends BaseResponseEntity<ResponseExamReportEntity.DataBean> {

    public static class DataBean {

        private int score;
        private int totalNum;
        /**
         * No ratio is computed here; for example, 8 right of 10 would be 80 percent, but score is
         * a separate stored value and need not match it.
         */
        private int rightNum;
        private int lengthTime;

        public int getScore() {
            return score;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getRightNum() {
            return rightNum;
        }

        public int getLengthTime() {
            return lengthTime;
        }
    }
}
