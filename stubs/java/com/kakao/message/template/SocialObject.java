/* Stand-in for the Kakao SDK's SocialObject (the Kakao SDK is not served): the like and comment
 * counts shown on a feed card. */
package com.kakao.message.template;

public class SocialObject {

    private final int likeCount;
    private final int commentCount;

    private SocialObject(Builder builder) {
        likeCount = builder.likeCount;
        commentCount = builder.commentCount;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public static class Builder {
        private int likeCount;
        private int commentCount;

        public Builder setLikeCount(int likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public Builder setCommentCount(int commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public SocialObject build() {
            return new SocialObject(this);
        }
    }
}
