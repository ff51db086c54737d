/*
 * Plain holder of six Strings with a getter and setter each; nothing is parsed, so all are null
 * until set.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One review. score is a number as text; imgUrl is a comma-separated list of picture URLs.
 */
public class JudgeListBean {
    private String head;
    private String nickName;
    /**
     * Because score is text, any star display must parse it first.
     */
    private String score;
    private String content;
    private String addTime;
    /**
     * The list stays one string: splitting on commas gives the URLs, so "a.jpg,b.jpg" gives two,
     * and a null value must be checked before splitting.
     */
    private String imgUrl;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
