package com.dalsaria.flames.provider.dal.net.http.entity.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The message server's answer: the list of messages for this device.
 */
public class ALLMessagePageData implements Serializable {
    /**
     * Starts empty, but the setter accepts null, and hasUnread handles that.
     */
    private List<MessageData> messageList = new ArrayList<>();

    public List<MessageData> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageData> messageList) {
        this.messageList = messageList;
    }

    /**
     * True while a message is not marked "read_yes"; the main screen shows its message entry then.
     */
    public boolean hasUnread() {
        if (messageList != null) {
            for (MessageData messageData : messageList) {
                // A null isRead, "read_no" or any other value counts as unread. An empty or null
                // list has no unread messages.
                if (!"read_yes".equals(messageData.getIsRead())) {
                    return true;
                }
            }
        }
        return false;
    }
}
