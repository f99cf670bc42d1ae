/*
 * A question record: the title, content, date and an int state are fixed at construction, and two
 * public lists are filled after construction.
 */
package com.lorvilia.herren_dell1.gongnenailart.Model;

import java.util.ArrayList;

/**
 * A question with its state, and its answers with their dates.
 */
public class QnA_Model {
    private String title;
    private String content;
    private String writedate;
    private int state;
    /**
     * Both lists start empty and are filled by callers. Nothing here keeps their sizes equal, so
     * code that reads comment.get(i) together with date.get(i) must add to both lists.
     */
    public ArrayList<String> comment = new ArrayList<>();
    public ArrayList<String> date = new ArrayList<>();

    public QnA_Model(String title, String content, String writedate, int state) {
        this.title = title;
        this.content = content;
        this.writedate = writedate;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWritedate() {
        return writedate;
    }

    public int getState() {
        return state;
    }
}
