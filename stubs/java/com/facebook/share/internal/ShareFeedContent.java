/*
 * Stand-in for the Facebook SDK's ShareFeedContent, which this build can't have: the link, its
 * name, caption, description and picture that a feed post would carry.
 */
package com.facebook.share.internal;

public class ShareFeedContent {

    private final String linkName;
    private final String linkDescription;
    private final String link;
    private final String linkCaption;
    private final String picture;

    private ShareFeedContent(Builder builder) {
        linkName = builder.linkName;
        linkDescription = builder.linkDescription;
        link = builder.link;
        linkCaption = builder.linkCaption;
        picture = builder.picture;
    }

    public static class Builder {
        private String linkName;
        private String linkDescription;
        private String link;
        private String linkCaption;
        private String picture;

        public Builder setLinkName(String linkName) {
            this.linkName = linkName;
            return this;
        }

        public Builder setLinkDescription(String linkDescription) {
            this.linkDescription = linkDescription;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setLinkCaption(String linkCaption) {
            this.linkCaption = linkCaption;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public ShareFeedContent build() {
            return new ShareFeedContent(this);
        }
    }
}
