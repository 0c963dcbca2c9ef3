/*
 * Application subclass that initialises ActiveAndroid at startup and mirrors the signed-in user's
 * profile between fields and SharedPreferences. onCreate stores itself in the static context and
 * reads every field back with loadInfo. The setters change only memory, and saveInfo writes all
 * fields in one batch, so values meant to last need a saveInfo call after they are set. init
 * clears the profile and saves at once, while the static gson is a ready-configured parser for the
 * API replies.
 */
package com.melnedex.classifieds.app.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnedex.classifieds.communication.deserializer.AdsDeserializer;
import com.melnedex.classifieds.communication.deserializer.CategoryDeserializer;
import com.melnedex.classifieds.communication.deserializer.FavoritesDeserializer;
import com.melnedex.classifieds.communication.deserializer.ItemDetailDeserializer;
import com.melnedex.classifieds.communication.deserializer.JobsDeserializer;
import com.melnedex.classifieds.communication.response.AdResponse;
import com.melnedex.classifieds.communication.response.CategoryResponse;
import com.melnedex.classifieds.communication.response.FavoriteResponse;
import com.melnedex.classifieds.communication.response.ItemDetailResponse;
import com.melnedex.classifieds.communication.response.JobResponse;
import com.melnedex.classifieds.database.model.Poster;
import com.melnedex.classifieds.model.EditSections;
import com.melnedex.classifieds.util.Constants;

/**
 * The application object: opens the local database, and keeps the signed-in user's fields in
 * memory and in the "userinfo" preferences (keys of GlobalKeyConstant), which also hold the JSON
 * blobs and flags the code puts there. Strings default to "".
 */
public class GlobalValue extends Application {

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    public static Context context;

    // Only @Expose fields are read and written; the API replies go through the deserializers.
    public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(AdResponse.class, new AdsDeserializer())
            .registerTypeAdapter(CategoryResponse.class, new CategoryDeserializer())
            .registerTypeAdapter(FavoriteResponse.class, new FavoritesDeserializer())
            .registerTypeAdapter(ItemDetailResponse.class, new ItemDetailDeserializer())
            .registerTypeAdapter(JobResponse.class, new JobsDeserializer())
            .create();

    /**
     * These hold "" rather than null after loadInfo or init.
     */
    private String uid, username, password, mail, status, init, gender, phone, age, birthday, picture;
    private String nationality_id, nationality_name, created, user_verified, roles, fid;
    /**
     * flagNotify starts true, the same default loadInfo uses when nothing is stored.
     */
    private boolean flag_login, flagNotify = true, phone_verified, sign_up;
    private int width, height;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything that reads the static during the calls below already finds
        // it.
        context = this;
        ActiveAndroid.initialize(this);
        loadInfo();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(GlobalKeyConstant.UserInfo, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes in the background; later reads see the value at once, while the disk write
        // may come later.
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void log(int priority, String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.println(priority, tag, String.valueOf(message));
    }

    public void saveInfo() {
        // All keys go through one editor and one apply, so they are committed together.
        prefs().edit().putString(GlobalKeyConstant.UID, uid).putString(GlobalKeyConstant.USERNAME, username)
                .putString(GlobalKeyConstant.PASSWORD, password).putString(GlobalKeyConstant.MAIL, mail)
                .putString(GlobalKeyConstant.STATUS, status).putString(GlobalKeyConstant.INIT, init)
                .putString(GlobalKeyConstant.GENDER, gender).putString(GlobalKeyConstant.PHONE, phone)
                .putString(GlobalKeyConstant.AGE, age).putString(GlobalKeyConstant.BIRTHDAY, birthday)
                .putString(GlobalKeyConstant.PICTURE, picture).putString(GlobalKeyConstant.NATIONALITY_ID, nationality_id)
                .putString(GlobalKeyConstant.NATIONALITY_NAME, nationality_name).putString(GlobalKeyConstant.CREATED, created)
                .putString(GlobalKeyConstant.USER_VERIFIED, user_verified).putString(GlobalKeyConstant.ROLES, roles)
                .putString(GlobalKeyConstant.FID, fid).putBoolean(GlobalKeyConstant.FLAG_LOGIN, flag_login)
                .putBoolean(GlobalKeyConstant.FLAG_NOTIFY, flagNotify).putBoolean(GlobalKeyConstant.PHONE_VERIFIED, phone_verified)
                .putBoolean(GlobalKeyConstant.IS_SIGNUP, sign_up).putInt(GlobalKeyConstant.WIDTH, width)
                .putInt(GlobalKeyConstant.HEIGHT, height).apply();
    }

    /**
     * Also restores the home sections the user arranged (EditSelections stores them as JSON).
     */
    public void loadInfo() {
        SharedPreferences p = prefs();
        uid = p.getString(GlobalKeyConstant.UID, "");
        username = p.getString(GlobalKeyConstant.USERNAME, "");
        password = p.getString(GlobalKeyConstant.PASSWORD, "");
        mail = p.getString(GlobalKeyConstant.MAIL, "");
        status = p.getString(GlobalKeyConstant.STATUS, "");
        init = p.getString(GlobalKeyConstant.INIT, "");
        gender = p.getString(GlobalKeyConstant.GENDER, "");
        phone = p.getString(GlobalKeyConstant.PHONE, "");
        age = p.getString(GlobalKeyConstant.AGE, "");
        birthday = p.getString(GlobalKeyConstant.BIRTHDAY, "");
        picture = p.getString(GlobalKeyConstant.PICTURE, "");
        nationality_id = p.getString(GlobalKeyConstant.NATIONALITY_ID, "");
        nationality_name = p.getString(GlobalKeyConstant.NATIONALITY_NAME, "");
        created = p.getString(GlobalKeyConstant.CREATED, "");
        user_verified = p.getString(GlobalKeyConstant.USER_VERIFIED, "");
        roles = p.getString(GlobalKeyConstant.ROLES, "");
        fid = p.getString(GlobalKeyConstant.FID, "");
        // Set through the setter so Constants.isLogin matches the restored flag.
        setFlag_login(p.getBoolean(GlobalKeyConstant.FLAG_LOGIN, false));
        flagNotify = p.getBoolean(GlobalKeyConstant.FLAG_NOTIFY, true);
        phone_verified = p.getBoolean(GlobalKeyConstant.PHONE_VERIFIED, false);
        sign_up = p.getBoolean(GlobalKeyConstant.IS_SIGNUP, false);
        width = p.getInt(GlobalKeyConstant.WIDTH, 0);
        height = p.getInt(GlobalKeyConstant.HEIGHT, 0);
        // Null means no arrangement was ever stored; Constants then keeps the labels it already
        // has.
        String showed = p.getString(GlobalKeyConstant.SHOWED_EDIT, null);
        String hidden = p.getString(GlobalKeyConstant.HIDE_EDIT, null);
        // A plain Gson has neither the @Expose filter nor the deserializers of the static gson, so
        // it maps every field of EditSections.
        if (showed != null) Constants.showedLabels = new Gson().fromJson(showed, EditSections[].class);
        if (hidden != null) Constants.hideLabels = new Gson().fromJson(hidden, EditSections[].class);
    }

    /**
     * Signs out: the user's fields go back to their defaults, in memory and in the store.
     */
    public void init() {
        // The chained assignment gives each of these fields the same "" value.
        uid = username = password = mail = status = init = gender = phone = age = birthday = picture = "";
        nationality_id = nationality_name = created = user_verified = roles = fid = "";
        // The setter also clears Constants.isLogin.
        setFlag_login(false);
        phone_verified = sign_up = false;
        width = height = 0;
        // flagNotify is not reset, so the notification choice survives sign-out and is saved back
        // unchanged.
        saveInfo();
    }

    /**
     * The signed-in user as a Poster; its uid is null when nobody is signed in.
     */
    public Poster getUserInfo() {
        // Only a case-insensitive "Yes" counts as verified; any other value, "" included, gives
        // false.
        return new Poster(TextUtils.isEmpty(uid) ? null : uid, username, picture, mail, phone, created, roles,
                "Yes".equalsIgnoreCase(user_verified));
    }

    // Per user: AdRefreshActivity writes REF_TIME + uid too.
    public String getRefTime() {
        // The key is REF_TIME followed by the current uid, so each account keeps its own refresh
        // time.
        return get(GlobalKeyConstant.REF_TIME + uid, "");
    }

    public void setRefTime(String refTime) {
        put(GlobalKeyConstant.REF_TIME + uid, refTime);
    }

    public boolean getFlag_login() {
        return flag_login;
    }

    // Constants.isLogin follows the login flag.
    public void setFlag_login(boolean flag_login) {
        // One expression gives the field and Constants.isLogin the same value.
        this.flag_login = Constants.isLogin = flag_login;
    }

    public boolean isSign_up() {
        return sign_up;
    }

    public void setSign_up(boolean sign_up) {
        this.sign_up = sign_up;
    }

    public boolean getFlagNotify() {
        return flagNotify;
    }

    // Kept at once: the Settings switch is the only caller and saves nothing else.
    public void setFlagNotify(boolean flagNotify) {
        this.flagNotify = flagNotify;
        put(GlobalKeyConstant.FLAG_NOTIFY, flagNotify);
    }

    public void setPhone_verified(boolean phone_verified) {
        this.phone_verified = phone_verified;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Like the other plain setters, this changes memory only; saveInfo persists it.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setInit(String init) {
        this.init = init;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getNationality_id() {
        return nationality_id;
    }

    public void setNationality_id(String nationality_id) {
        this.nationality_id = nationality_id;
    }

    public String getNationality_name() {
        return nationality_name;
    }

    public void setNationality_name(String nationality_name) {
        this.nationality_name = nationality_name;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUser_verified() {
        return user_verified;
    }

    public void setUser_verified(String user_verified) {
        this.user_verified = user_verified;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
