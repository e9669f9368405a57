/*
 * Login-count ranking whose payload is a flat list of entries, each a student's name, head picture
 * and loginNum. Unlike the exam and study-time rankings, it has no split by day or week.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseRankLoginNumEntity extends BaseResponseEntity<List<ResponseRankLoginNumEntity.DataBean>> {

    public static class DataBean {

        private String studentName;
        private String studentHeadPic;
        private int loginNum;

        public String getStudentName() {
            return studentName;
        }

        public String getStudentHeadPic() {
            return studentHeadPic;
        }

        public int getLoginNum() {
            return loginNum;
        }
    }
}
