/*
 * Stand-in for the Facebook SDK's ShareFeedContent, which this build can't have: a feed post's
 * link, name, caption, description and picture. Nothing is posted, so the builder keeps none.
 */
package com.facebook.share.internal;

public class ShareFeedContent {

    public static class Builder {
        public Builder setLinkName(String linkName) {
            return this;
        }

        public Builder setLinkDescription(String linkDescription) {
            return this;
        }

        public Builder setLink(String link) {
            return this;
        }

        public Builder setLinkCaption(String linkCaption) {
            return this;
        }

        public Builder setPicture(String picture) {
            return this;
        }

        public ShareFeedContent build() {
            return new ShareFeedContent();
        }
    }
}
