/*
 * Profile payload. It holds a login time string and loginSerialNum, points, head picture and
 * names, phone, and an address split into province, city and county names plus a free address
 * line, with a float balance. Three setters, for real name, phone and address, let a caller update
 * those values on an object it holds; every other field is read-only.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseUserInfoEntity extends BaseResponseEntity<ResponseUserInfoEntity.DataBean> {

    public static class DataBean {

        /**
         * Kept as an unparsed string; no date handling happens here.
         */
        private String studentLoginTime;
        private int loginSerialNum;
        private int studentPoints;
        private String studentHeadPic;
        private String studentName;
        private String studentRealName;
        private String studentPhone;
        /**
         * Province, city and county come as names only, with no ids and no setters, so
         * studentAddress is the only address field that can be changed in place.
         */
        private String studentProvinceName;
        private String studentCityName;
        private String studentCountyName;
        private String studentAddress;
        private float balance;

        public String getStudentLoginTime() {
            return studentLoginTime;
        }

        public int getLoginSerialNum() {
            return loginSerialNum;
        }

        public int getStudentPoints() {
            return studentPoints;
        }

        public String getStudentHeadPic() {
            return studentHeadPic;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getStudentRealName() {
            return studentRealName;
        }

        /**
         * Overwrites only the value in this object; nothing here sends it anywhere.
         */
        public void setStudentRealName(String studentRealName) {
            this.studentRealName = studentRealName;
        }

        public String getStudentPhone() {
            return studentPhone;
        }

        public void setStudentPhone(String studentPhone) {
            this.studentPhone = studentPhone;
        }

        public String getStudentProvinceName() {
            return studentProvinceName;
        }

        public String getStudentCityName() {
            return studentCityName;
        }

        public String getStudentCountyName() {
            return studentCountyName;
        }

        public String getStudentAddress() {
            return studentAddress;
        }

        public void setStudentAddress(String studentAddress) {
            this.studentAddress = studentAddress;
        }

        /** Account balance in yuan (MyAccountActivity). */
        public float getBalance() {
            return balance;
        }
    }
}
