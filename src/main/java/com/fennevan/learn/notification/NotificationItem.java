/*
 * Holds one notification's five values in public fields. NotificationActivity reads these items
 * from loginManager.notifications and copies each field into the database.
 */
package com.fennevan.learn.notification;

public class NotificationItem
{

    public int notifyId;
    public String title;
    public String message;
    public String dateTime;
    public String activityName;
    public NotificationItem(int notifyId, String title, String message, String dateTime, String activityName) {
        this.notifyId = notifyId;
        this.title = title;
        this.message = message;
        this.dateTime = dateTime;
        this.activityName = activityName;
    }
}
