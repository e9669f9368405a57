/*
 * Holds shared string keys and small integer codes. Keys groups the names for values passed
 * between screens (TRANSMIT_*), the user and app preference names and keys (PREF_*), and the
 * cached about-us fields (SP_ABOUTUS_*). IntConstants gives plain numbered type and state codes.
 */
package com.example.administrator.livezhengren.util;

public class Constants {

    /**
     * Each value is a string used as a lookup key. Two constants sharing one value would read and
     * write the same entry. Changing a value string, rather than the constant name, changes the
     * key itself, so anything already saved or passed under the old string is no longer found.
     */
    public static final class Keys {



        // ---------------------------- TRANSMIT --------------------------
        /**
         * 界面跳转来源
         */
        public static final String TRANSMIT_FROMWHERE = "TRANSMIT_FROMWHERE";

        /**
         * 传递URL
         */
        public static final String TRANSMIT_URL = "TRANSMIT_URL";
        public static final String TRANSMIT_PHONE = "TRANSMIT_PHONE";
        /**
         * 传递实体
         */
        public static final String TRANSMIT_ENTITY = "TRANSMIT_ENTITY";
        /**
         * Numbered variants such as TRANSMIT_ENTITY2 or TRANSMIT_STRING2 to TRANSMIT_STRING4 let
         * one screen pass several values of the same kind at once without their keys colliding.
         */
        public static final String TRANSMIT_ENTITY2 = "TRANSMIT_ENTITY2";
        /**
         * 传递列表
         */
        public static final String TRANSMIT_LIST = "TRANSMIT_LIST";
        /**
         * 传递位置
         */
        public static final String TRANSMIT_POSITION = "TRANSMIT_POSITION";
        /**
         * 传递ID
         */
        public static final String TRANSMIT_ID = "TRANSMIT_ID";
        /**
         * 传递字符串
         */
        public static final String TRANSMIT_STRING = "TRANSMIT_STRING";
        public static final String TRANSMIT_STRING2 = "TRANSMIT_STRING2";
        public static final String TRANSMIT_STRING3 = "TRANSMIT_STRING3";
        public static final String TRANSMIT_STRING4 = "TRANSMIT_STRING4";
        /**
         * 传递类型
         */
        public static final String TRANSMIT_TYPE = "TRANSMIT_TYPE";
        /**
         * 传递是否
         */
        public static final String TRANSMIT_BOOLEAN = "TRANSMIT_BOOLEAN";
        public static final String TRANSMIT_BOOLEAN2 = "TRANSMIT_BOOLEAN2";

        /**
         * 传递Number
         */
        public static final String TRANSMIT_NUMBER = "TRANSMIT_NUMBER";

        /**
         * 传递String数组
         */
        public static final String TRANSMIT_ARRAYSTRING = "TRANSMIT_ARRAYSTRING";

        /**
         * 空格
         */
        public static final String SPACE_TEXT = "   ";



        // ----------------------------USER---------------------------
        public static final String PREF_USER_NAME = "SP_NAME_USER";
        public static final String PREF_USER_ID = "SP_USERID";
        public static final String PREF_USERNAME = "SP_USERNAME";
        public static final String PREF_USER_PHONE = "SP_USERPHONE";
        public static final String PREF_USER_AVATAR = "SP_USERAVATAR";
        public static final String PREF_USER_REAL_NAME = "SP_USERREALNAME";
        public static final String PREF_USER_TYPE = "SP_USERTYPE";
        public static final String PREF_USER_TOKEN = "SP_USERTOKEN";
        /**
         * The user keys above share the SP_ prefix. Code reading or writing user data should use
         * these constants rather than literal strings, so a single edit here keeps every reader
         * and writer in step.
         */
        public static final String PREF_OVERBUY_COURSE_TYPES = "SP_USER_OVERBUY_COURSETYPES";

        // ---------------------------APP-----------------------------

        public static final String PREF_APP_NAME = "SP_NAME_APP";
        /**
         * 设备的编码
         */
        public static final String PREF_DEVICE_TOKEN = "SP_DEVICETOKEN";

        /**
         * 是否自动播放下一个
         */
        public static final String PREF_AUTO_PLAY_NEXT = "SP_IS_AUTO_PLAY_NEXT";

        /**
         * 是否允许使用移动网络播放
         */
        public static final String PREF_ALLOW_MOBILE_PLAY = "SP_IS_ALLOW_PHONENET_PLAY";
        /**
         * 是否允许使用移动网络下载
         */
        public static final String PREF_ALLOW_MOBILE_DOWNLOAD = "SP_IS_ALLOW_PHONENET_DOWNLOAD";
        /**
         * 主题模式
         */
        public static final String PREF_THEME_MODE = "SP_THEME_MODEL";
        /**
         * 记录的做题位置
         */
        public static final String PREF_EXAM_DO_POSITION = "SP_EXAM_DO_POSITION";

        /**
         * 标记首次打开
         */
        public static final String PREF_FIRST_ENTER_APP = "SP_ISFIRST_ENTERAPP";
        /**
         * 首页引导图是否已经显示
         */
        public static final String PREF_HOME_GUIDE_SHOWN = "SP_ISSHOWED_HOMEGUIDE";
        /**
         * 考试引导图是否已经显示
         */
        public static final String PREF_EXAM_GUIDE_SHOWN = "SP_ISSHOWED_EXAMGUIDE";

        public static final String PREF_PRIVACY_AGREED = "SP_USER_ISAGREEPRIVACYPROTOCOL";
        public static final String PREF_SIGN = "SP_SIGN";
        public static final String PREF_SIGN_KEY = "SP_SIGN_KEY";

        /**
         * 选专业课程
         */
        public static final String PREF_SELECT_MAJOR_PARENT_ID = "SP_SELECTMAJOR_PARENTID";
        /**
         * The three select-major keys belong together: the parent id, the course id and the course
         * name of one selection. Updating only one of them leaves the stored selection mixed.
         */
        public static final String PREF_SELECT_MAJOR_COURSE_ID = "SP_SELECTMAJOR_COURSEID";
        public static final String PREF_SELECT_MAJOR_COURSE_NAME = "SP_SELECTMAJOR_COURSENAME";

        // -------------------------ABOUT US------------------------------
        public static final String SP_ABOUTUS_COMPANY_INTRO = "SP_ABOUTUS_COMPANYINTRO";
        public static final String SP_ABOUTUS_PHONE = "SP_ABOUTUS_PHONE";
        public static final String SP_ABOUTUS_EMAIL = "SP_ABOUTUS_EMAIL";

    }

    /**
     * TYPE_n and STATE_n are just the numbers 0 to 4 and 0 to 1. TYPE_0 and STATE_0 are the same
     * int, and so are TYPE_1 and STATE_1. A switch cannot tell them apart, so the meaning comes
     * only from which field the caller compares against.
     */
    public static final class IntConstants{

        /**
         * 类型
         */
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;

        /**
         * 状态
         */
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
    }
}
