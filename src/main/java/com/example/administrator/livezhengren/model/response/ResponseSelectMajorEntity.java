/*
 * Payload for choosing a major, built as a three-level course tree. Top-level DataBean entries
 * hold ListBean children, which hold SubBean leaves. Every level carries a courseId and a
 * courseName, and the upper two also carry an icon.
 */
package com.example.administrator.livezhengren.model.response;

import java.util.List;

public class ResponseSelectMajorEntity extends BaseResponseEntity<List<ResponseSelectMajorEntity.DataBean>> {

    public static class DataBean {

        private int courseId;
        private String courseName;
        private String courseIcon;
        /**
         * The child list is named list at both upper levels, with a different element type at
         * each.
         */
        private List<ListBean> list;

        public int getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseIcon() {
            return courseIcon;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int courseId;
            private String courseName;
            private String courseIcon;
            private List<SubBean> list;

            public int getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseIcon() {
                return courseIcon;
            }

            public List<SubBean> getList() {
                return list;
            }

            /**
             * Leaf level, with no icon and no children. A missing level reads as a null list, so
             * code walking the tree must check before iterating.
             */
            public static class SubBean {

                private int courseId;
                private String courseName;

                public int getCourseId() {
                    return courseId;
                }

                public String getCourseName() {
                    return courseName;
                }
            }
        }
    }
}
