/*
 * User payload: a numeric id, names, phone, head picture, an int studentType and a studentToken
 * string, all read-only.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseUserEntity extends BaseResponseEntity<ResponseUserEntity.DataBean> {

    public static class DataBean {

        private int id;
        private String studentName;
        private String studentPhone;
        private String studentHeadPic;
        private String studentRealName;
        private int studentType;
        /**
         * The token arrives as a plain String and is only returned by its getter; this class does
         * not check or store it elsewhere.
         */
        private String studentToken;

        public int getId() {
            return id;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getStudentPhone() {
            return studentPhone;
        }

        public String getStudentHeadPic() {
            return studentHeadPic;
        }

        public String getStudentRealName() {
            return studentRealName;
        }

        public int getStudentType() {
            return studentType;
        }

        public String getStudentToken() {
            return studentToken;
        }
    }
}
