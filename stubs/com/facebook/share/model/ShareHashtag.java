/* Stand-in for Facebook share's ShareHashtag (see com.facebook.FacebookSdk). */
package com.facebook.share.model;

public final class ShareHashtag {
    private ShareHashtag() {
    }

    public static class Builder {
        /** The stand-in's share dialog posts nothing, so the hashtag is not kept. */
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
