/*
 * ORMLite row for the messagehistory table, recording that a message was read. Its id holds the
 * message openid and is the primary key that MessageInteractorImpl matches against
 * MessageData.getOpenid when setting read flags.
 */
package com.dalsaria.flames.provider.dal.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "messagehistory")
public class MessageHistory implements Serializable, Cloneable {

    @DatabaseField
    public long readTime = 0L;

    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String appType;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads from the table; readTime
     * then stays 0 unless the column sets it.
     */
    public MessageHistory() {
    }

    public MessageHistory(String openId, String title, String appType, Long readTime) {
        this.id = openId;
        this.title = title;
        this.appType = appType;
        this.readTime = readTime;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "MessageHistory{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", appType='" + appType + '\'' +
                ", readTime=" + readTime +
                '}';
    }
}
