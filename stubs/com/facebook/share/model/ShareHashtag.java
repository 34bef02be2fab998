package com.facebook.share.model;

/** Stand-in for the Facebook SDK's share hashtag. */
public class ShareHashtag {

    public static class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
