/*
 * Detail payload for a VIP exam resource: prices, camp information, share and detail links, and a
 * list of chapters that each hold sections. The outer DataBean is not Parcelable, but chapters and
 * their sections are. A ResourseChaptersBean writes its scalar fields and then its section list
 * into a Parcel, and its Parcel constructor reads them back in the same order, handing each
 * section to SectionListBean.CREATOR. This lets a chapter and its sections be passed between
 * Android components without the surrounding detail object.
 */
package com.example.administrator.livezhengren.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ResponseVipExamDetailEntity extends BaseResponseEntity<ResponseVipExamDetailEntity.DataBean> {

    public static class DataBean {

        private int resourseId;
        private String resourseName;
        private String resoursePic;
        private float resoursePrice;
        private float resourseDiscountPrice;
        private String campName;
        private String campDesc;
        private float campPrice;
        private String campEndTime;
        private int totalSectionNum;
        /**
         * minDiscount is an int while the price fields are floats; nothing here relates it to
         * resoursePrice or resourseDiscountPrice.
         */
        private int minDiscount;
        private String detailUrl;
        private String shareContent;
        private String shareUrl;
        /**
         * Only the individual chapters in this list can be parcelled, because DataBean itself has
         * no Parcelable support.
         */
        private List<ResourseChaptersBean> resourseChapters;

        public int getResourseId() {
            return resourseId;
        }

        public String getResourseName() {
            return resourseName;
        }

        public String getResoursePic() {
            return resoursePic;
        }

        public float getResoursePrice() {
            return resoursePrice;
        }

        public float getResourseDiscountPrice() {
            return resourseDiscountPrice;
        }

        public String getCampName() {
            return campName;
        }

        public String getCampDesc() {
            return campDesc;
        }

        public float getCampPrice() {
            return campPrice;
        }

        public String getCampEndTime() {
            return campEndTime;
        }

        public int getTotalSectionNum() {
            return totalSectionNum;
        }

        public int getMinDiscount() {
            return minDiscount;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public List<ResourseChaptersBean> getResourseChapters() {
            return resourseChapters;
        }

        public static class ResourseChaptersBean implements Parcelable {

            private int chapterId;
            private String chapterName;
            /**
             * isBuy is an int code rather than a boolean, and it is parcelled as an int, so its
             * value survives the round trip unchanged.
             */
            private int isBuy;
            private float chapterDiscountPrice;
            private int chapterType;
            private int chapterExamNumIncludeChild;
            private List<SectionListBean> sectionList;

            public ResourseChaptersBean() {
            }

            /**
             * The read order must match writeToParcel exactly: int, string, int, float, int, int,
             * then the typed section list.
             */
            protected ResourseChaptersBean(Parcel in) {
                chapterId = in.readInt();
                chapterName = in.readString();
                isBuy = in.readInt();
                chapterDiscountPrice = in.readFloat();
                chapterType = in.readInt();
                chapterExamNumIncludeChild = in.readInt();
                // A chapter written with a null sectionList comes back with a null sectionList:
                // Android writes a -1 count for a null typed list, and createTypedArrayList
                // returns null when it reads that count.
                sectionList = in.createTypedArrayList(SectionListBean.CREATOR);
            }

            public int getChapterId() {
                return chapterId;
            }

            public String getChapterName() {
                return chapterName;
            }

            public int getIsBuy() {
                return isBuy;
            }

            public float getChapterDiscountPrice() {
                return chapterDiscountPrice;
            }

            public int getChapterType() {
                return chapterType;
            }

            public int getChapterExamNumIncludeChild() {
                return chapterExamNumIncludeChild;
            }

            public List<SectionListBean> getSectionList() {
                return sectionList;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the Parcel constructor. A new field must be added at the same
                // position in both methods, or every later value is read from the wrong place.
                dest.writeInt(chapterId);
                dest.writeString(chapterName);
                dest.writeInt(isBuy);
                dest.writeFloat(chapterDiscountPrice);
                dest.writeInt(chapterType);
                dest.writeInt(chapterExamNumIncludeChild);
                // Each section is written through its own writeToParcel, so SectionListBean must
                // also keep its read and write orders in step.
                dest.writeTypedList(sectionList);
            }

            @Override
            public int describeContents() {
                // Zero, because neither the chapter nor its sections carry file descriptors.
                return 0;
            }

            /**
             * Android's Parcel code looks up this static factory by name when it rebuilds a
             * chapter, for example from an Intent extra.
             */
            public static final Creator<ResourseChaptersBean> CREATOR = new Creator<ResourseChaptersBean>() {
                @Override
                public ResourseChaptersBean createFromParcel(Parcel in) {
                    return new ResourseChaptersBean(in);
                }

                @Override
                public ResourseChaptersBean[] newArray(int size) {
                    return new ResourseChaptersBean[size];
                }
            };

            /**
             * Section leaf with an id, a name and an exam count, parcelled as int, string, int.
             */
            public static class SectionListBean implements Parcelable {

                private int sectionId;
                private String sectionName;
                private int sectionExamNumIncludeChild;

                public SectionListBean() {
                }

                /**
                 * Mirrors the writeToParcel order. The chapter constructor's createTypedArrayList
                 * call reaches this constructor through CREATOR once for each section.
                 */
                protected SectionListBean(Parcel in) {
                    sectionId = in.readInt();
                    sectionName = in.readString();
                    sectionExamNumIncludeChild = in.readInt();
                }

                public int getSectionId() {
                    return sectionId;
                }

                public String getSectionName() {
                    return sectionName;
                }

                public int getSectionExamNumIncludeChild() {
                    return sectionExamNumIncludeChild;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(sectionId);
                    dest.writeString(sectionName);
                    dest.writeInt(sectionExamNumIncludeChild);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * The chapter constructor passes this factory explicitly to createTypedArrayList;
                 * newArray allocates an empty array of the given size.
                 */
                public static final Creator<SectionListBean> CREATOR = new Creator<SectionListBean>() {
                    @Override
                    public SectionListBean createFromParcel(Parcel in) {
                        return new SectionListBean(in);
                    }

                    @Override
                    public SectionListBean[] newArray(int size) {
                        return new SectionListBean[size];
                    }
                };
            }
        }
    }
}
