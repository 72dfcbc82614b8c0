/*
 * Mutable holder for a notification's title, text, and the type, name and id of its action. It has
 * no Gson annotations, so Gson with default settings would use the Java field names as keys.
 */
package com.renlerio.app.model.notification;

public class ActionNotification {

    private String title;
    private String text;
    private String actionType;
    private String actionName;
    private String actionId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
