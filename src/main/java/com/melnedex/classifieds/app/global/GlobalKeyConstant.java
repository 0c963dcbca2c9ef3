/*
 * Names the keys under which values such as session flags, settings and user profile fields are
 * stored in the application's global store, for example FIRST, which logout sets false. The fields
 * are public static but not final, so any code can reassign them.
 */
package com.melnedex.classifieds.app.global;

public class GlobalKeyConstant {

    //user information key
    public static String UserInfo = "userinfo";
    public static String STATUS = "status";
    public static String INIT = "init";
    public static String FIRST = "first_run";
    public static String FLAG_LOGIN = "flag_login";
    public static String SHOWED_EDIT = "showed_edit_labels";
    public static String HIDE_EDIT = "hide_edit_labels";

    public static String FLAG_NOTIFY = "flg_notify";
    public static String REF_TIME = "refresh_time";
    /**
     * A separate key from DraftPref's draft flag, which is "is_draft" in its own preferences file.
     */
    public static String IS_DRAFT ="ad_draft";
    public static String IS_SIGNUP ="is_signup";

    /**
     * Profile fields of the logged-in user, each stored under its own key.
     */
    public static String UID = "uid";
    public static String HEIGHT = "height";
    public static String WIDTH = "width";
    public static String NATIONALITY_ID = "nationality_id";
    public static String NATIONALITY_NAME = "nationality_name";
    public static String FID = "fid";
    public static String USERNAME = "username";
    public static String PASSWORD = "password";

    public static String CREATED = "created";
    public static String PHONE = "phone";
    public static String USER_VERIFIED = "user_verified";
    public static String PHONE_VERIFIED = "phone_verified";

    public static String GENDER = "gender";
    public static String BIRTHDAY = "birthday";
    public static String AGE = "age";
    public static String MAIL = "mail";
    public static String PICTURE = "picture";
    public static String ROLES = "roles";
}
