/*
 * Payload for starting study: a test name, testTime and totalTest ints, a test flag, and record
 * and section ids.
 */
package com.example.administrator.livezhengren.model.response;

public class ResponseStartStudyInfoEntity extends BaseResponseEntity<ResponseStartStudyInfoEntity.DataBean> {

    public static class DataBean {

        private String testName;
        private int testTime;
        private int totalTest;
        /**
         * A boolean read through isTest, the JavaBean getter form for booleans; a missing value
         * reads as false.
         */
        private boolean test;
        private int recordId;
        private int sectionId;

        public String getTestName() {
            return testName;
        }

        public int getTestTime() {
            return testTime;
        }

        public int getTotalTest() {
            return totalTest;
        }

        public boolean isTest() {
            return test;
        }

        public int getRecordId() {
            return recordId;
        }

        public int getSectionId() {
            return sectionId;
        }
    }
}
