/*
 * Holds a list of free video sections, each with its id, a video URL, a name, a teacher name, a
 * length, a picture and a view count. The payload is one DataBean that wraps that list, so a
 * reader takes getList() and then works through the items.
 */
package com.example.administrator.livezhengren.model.response;

import java.io.Serializable;
import java.util.List;

public class ResponseFreeVideoEntity extends BaseResponseEntity<ResponseFreeVideoEntity.DataBean> {

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * ListBean implements Serializable, and its fields are all int or String, so a whole item,
         * with every field included, can go through Java serialization.
         */
        public static class ListBean implements Serializable {

            private int sectionId;
            private String sectionVideoUrl2;
            private String sectionName;
            private String sectionTeacherName;
            private int sectionVideoTimes;
            private String classPic;
            private int viewNum;

            public int getSectionId() {
                return sectionId;
            }

            public String getSectionVideoUrl2() {
                return sectionVideoUrl2;
            }

            public String getSectionName() {
                return sectionName;
            }

            public String getSectionTeacherName() {
                return sectionTeacherName;
            }

            public int getSectionVideoTimes() {
                return sectionVideoTimes;
            }

            public String getClassPic() {
                return classPic;
            }

            public int getViewNum() {
                return viewNum;
            }
        }
    }
}
