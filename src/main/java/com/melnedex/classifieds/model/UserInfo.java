package com.melnedex.classifieds.model;

import com.melnedex.classifieds.database.model.Poster;

/**
 * The same thing as Poster: a user's profile (type of CommonFragment.userInfo and
 * Constants.posterInfo).
 */
public class UserInfo extends Poster {
}
