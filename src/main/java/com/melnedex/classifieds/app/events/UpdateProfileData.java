/*
 * Immutable wrapper carrying a single Poster reference, fixed at construction.
 */
package com.melnedex.classifieds.app.events;

import com.melnedex.classifieds.database.model.Poster;

public class UpdateProfileData {

    public final Poster poster;

    public UpdateProfileData(Poster poster) {
        this.poster = poster;
    }
}
