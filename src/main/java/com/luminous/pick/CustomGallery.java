package com.luminous.pick;

import android.net.Uri;

/**
 * One picture of the ad's photo list: a local file path or a server URL in sdcardPath. Pictures
 * already on the server carry their file id (getId), so they are not uploaded again; pictures
 * chosen in the system picker keep the Uri they came from. The empty instance is the "add image"
 * tile of the lists.
 */
public class CustomGallery {

    public String sdcardPath;
    public boolean isSelected;
    public boolean isLocal;
    public Uri uri;
    private String id;

    public CustomGallery() {
    }

    public CustomGallery(String sdcardPath, boolean isSelected) {
        this.sdcardPath = sdcardPath;
        this.isSelected = isSelected;
    }

    public CustomGallery(String sdcardPath, boolean isSelected, boolean isLocal, Uri uri) {
        this(sdcardPath, isSelected);
        this.isLocal = isLocal;
        this.uri = uri;
    }

    public CustomGallery(String sdcardPath, String id, boolean isSelected) {
        this(sdcardPath, isSelected);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
