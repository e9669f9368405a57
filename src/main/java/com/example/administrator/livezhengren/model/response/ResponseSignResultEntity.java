/*
 * Sign-in result holding two ints, signDayNum and score, each 0 when absent.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseSignResultEntity extends BaseResponseEntity<ResponseSignResultEntity.DataBean> {

    public static class DataBean {

        private int signDayNum;
        private int score;

        public int getSignDayNum() {
            return signDayNum;
        }

        public int getScore() {
            return score;
        }
    }
}
