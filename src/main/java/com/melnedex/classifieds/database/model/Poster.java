/*
 * A user profile that is both a stored row and a Gson object: @Expose fields map to JSON and
 * @Column fields to the table, while convertToPoster builds one from a loosely shaped server
 * object. The roles list is flattened to List.toString() text on the way in and split back by
 * getRoles, so both sides depend on the "[a, b]" layout. itemId carries no @Expose and is set only
 * through setItemId.
 */
package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melnedex.classifieds.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user who posted an ad (one row per itemId), or the signed-in user (GlobalValue.getUserInfo).
 * roles is kept as the text of a List, e.g. "[authenticated user, premium 1]".
 */
@Table(name = Poster.TABLE_NAME)
public class Poster extends BaseModel implements Serializable {
    public static final String TABLE_NAME = "Poster";

    /**
     * Saving a second Poster with an itemId that is already stored replaces the earlier row
     * instead of failing on the unique constraint.
     */
    @Column(name = "itemId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private Long itemId;

    @Expose
    @Column
    private String uid;

    @Expose
    @Column
    private String name;

    @Expose
    @Column
    private String picture;

    @Expose
    @SerializedName("mail")
    @Column
    private String email;

    @Expose
    @Column
    private String phone;

    @Expose
    @Column
    private String created;

    @Expose
    @Column
    private String roles;

    @Expose
    @SerializedName("user_verified")
    @Column
    private boolean userVerified;

    public Poster() {
    }

    public Poster(String uid, String name, String picture, String email, String phone, String created, String roles, boolean userVerified) {
        this.uid = uid;
        this.name = name;
        this.picture = picture;
        this.email = email;
        this.phone = phone;
        this.created = created;
        this.roles = roles;
        this.userVerified = userVerified;
    }

    /**
     * Missing keys read as "". The mail is taken from "mail", else "email"; roles may be an object
     * (its values) or an array.
     */
    public static Poster convertToPoster(JsonObject obj) {
        List<String> roles = new ArrayList<>();
        JsonObject roleObj = JsonUtils.getObj(obj, "roles");
        JsonArray roleArr = JsonUtils.getArray(obj, "roles");
        // The object form is checked before the array form. Values come in key order, so
        // {"2":"authenticated user","5":"premium 1"} gives [authenticated user, premium 1].
        if (roleObj != null) {
            for (String key : roleObj.keySet()) roles.add(JsonUtils.getStr(roleObj, key));
        } else if (roleArr != null) {
            // getAsString throws on an entry that is a nested object.
            for (JsonElement role : roleArr) roles.add(role.getAsString());
        }
        String mail = JsonUtils.getStr(obj, "mail");
        // An empty "mail" falls back to "email", just as a missing one does. user_verified counts
        // only when its text is "Yes" in any case, so any other value gives false.
        return new Poster(JsonUtils.getStr(obj, "uid"), JsonUtils.getStr(obj, "name"), JsonUtils.getStr(obj, "picture"),
                mail.isEmpty() ? JsonUtils.getStr(obj, "email") : mail, JsonUtils.getStr(obj, "phone"),
                JsonUtils.getStr(obj, "created"), roles.toString(), "Yes".equalsIgnoreCase(JsonUtils.getStr(obj, "user_verified")));
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreated() {
        return created;
    }

    public List<String> getRoles() {
        List<String> list = new ArrayList<>();
        // Reverses roles.toString(): the brackets are stripped and the rest is split on ", ", so
        // "[a, premium 1]" gives [a, premium 1]. Null or "[]", which has length 2, gives an empty
        // list. A role that itself contains ", " comes back as two roles.
        if (roles != null && roles.length() > 2) list.addAll(Arrays.asList(roles.substring(1, roles.length() - 1).split(", ")));
        return list;
    }

    public boolean isUserVerified() {
        return userVerified;
    }
}
