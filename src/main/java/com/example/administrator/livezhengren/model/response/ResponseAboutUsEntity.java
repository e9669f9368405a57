/*
 * Binds the base response's data to DataBean, which holds three strings: info, phone and mail.
 * They are exposed through getters only; with no setters, values can arrive only through the
 * fields directly.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseAboutUsEntity extends BaseResponseEntity<ResponseAboutUsEntity.DataBean> {

    public static class DataBean {

        private String info;
        private String phone;
        private String mail;

        public String getInfo() {
            return info;
        }

        public String getPhone() {
            return phone;
        }

        public String getMail() {
            return mail;
        }
    }
}
