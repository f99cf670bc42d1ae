/*
 * An unchanging comment record: eight strings set by the constructor and read back by getters. The
 * depth, the time-ago text and the addressee id and name are kept as raw text, so any reply
 * nesting or relative-time formatting is left to the caller.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

/**
 * A comment on an art, with its writer, depth and addressee.
 */
public class Plaza_Detail_Comment_Model {
    private String content;
    private String profile;
    /**
     * This is display text that is already formatted; this class computes no time.
     */
    private String whattimeago;
    private String nickname;
    private String seq;
    /**
     * The depth stays a string, so comparing it as a number needs parsing first.
     */
    private String depth;
    private String toid;
    private String toname;

    public Plaza_Detail_Comment_Model(String content, String profile, String whattimeago,
            String nickname, String seq, String depth, String toid, String toname) {
        this.content = content;
        this.profile = profile;
        this.whattimeago = whattimeago;
        this.nickname = nickname;
        this.seq = seq;
        this.depth = depth;
        this.toid = toid;
        this.toname = toname;
    }

    public String getContent() {
        return content;
    }

    public String getProfile() {
        return profile;
    }

    public String getWhattimeago() {
        return whattimeago;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSeq() {
        return seq;
    }

    public String getDepth() {
        return depth;
    }

    public String getToid() {
        return toid;
    }

    public String getToname() {
        return toname;
    }
}
