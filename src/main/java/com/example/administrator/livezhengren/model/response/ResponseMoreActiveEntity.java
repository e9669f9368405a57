/*
 * Lists camp items as a list payload, each with a name, a description, a picture and an outbound
 * link. The fields match ResponseHomeEntity's CampListBean, but the types are separate.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseMoreActiveEntity extends BaseResponseEntity<List<ResponseMoreActiveEntity.DataBean>> {

    public static class DataBean {

        private String campName;
        private String campDesc;
        private String campPic1;
        private String campOuturl;

        public String getCampName() {
            return campName;
        }

        public String getCampDesc() {
            return campDesc;
        }

        public String getCampPic1() {
            return campPic1;
        }

        public String getCampOuturl() {
            return campOuturl;
        }
    }
}
