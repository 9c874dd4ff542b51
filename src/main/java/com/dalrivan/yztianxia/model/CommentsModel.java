package com.dalrivan.yztianxia.model;

import java.util.List;

/**
 * A top-level comment of an article, with its replies in subcommon; add_time is unix seconds.
 */
public class CommentsModel {

    private String id;
    private String nickname;
    private String headimage;
    private String content;
    /**
     * Seconds as text; multiply by 1000 for Java's millisecond times, e.g. "1000" is 1000000 ms.
     */
    private String add_time;
    /**
     * Replies go one level deep only: a Subcomment has no list of its own.
     */
    private List<Subcomment> subcommon;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public List<Subcomment> getSubcommon() {
        return subcommon;
    }

    /**
     * A reply to a comment: who wrote it, to whom, and the text.
     */
    public static class Subcomment {

        private String nickname;
        /**
         * Nickname of the user this reply answers.
         */
        private String tousernickname;
        private String content;

        public String getNickname() {
            return nickname;
        }

        public String getTousernickname() {
            return tousernickname;
        }

        public String getContent() {
            return content;
        }
    }
}
