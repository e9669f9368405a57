/*
 * Each entry holds only an int courseId, which reads as 0 when absent.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseUserBuyedCourseTypeEntity extends BaseResponseEntity<List<ResponseUserBuyedCourseTypeEntity.DataBean>> {

    public static class DataBean {

        private int courseId;

        public int getCourseId() {
            return courseId;
        }
    }
}
