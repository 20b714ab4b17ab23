/*
 * Carries one comment or reply as four strings: who wrote it, the URL of their picture, the text
 * and the comment's own id; nothing here checks them or links them to other objects.
 */
package com.talneren.redflixtv.model;

/**
 * A comment or reply: its author's name and image, its text and its id.
 */
public class AppConfig {

    /**
     * No field has a default, so each getter returns null until its setter runs.
     */
    private String userName;
    private String userImageUrl;
    private String comment;
    private String commentId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
