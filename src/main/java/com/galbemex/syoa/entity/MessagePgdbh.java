/*
 * Plain holder for one message: display time, title, content, pgdbh and type, all strings. Nothing
 * here checks type; the code that reads it decides what each value means.
 */
package com.galbemex.syoa.entity;

/**
 * 消息：待办的派工单、巡线任务或隐患（type 说明是哪一种，pgdbh 是它的单号）
 */
public class MessagePgdbh {
    private String showtime;
    private String title;
    private String content;
    private String pgdbh;
    /**
     * Free text with no allowed set enforced here.
     */
    private String type;

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPgdbh() {
        return pgdbh;
    }

    public void setPgdbh(String pgdbh) {
        this.pgdbh = pgdbh;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
