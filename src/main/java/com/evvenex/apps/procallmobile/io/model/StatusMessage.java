package com.evvenex.apps.procallmobile.io.model;

import java.util.Date;

/**
 * Special helper status message.
 *
 * <p>A chat message carrying a status text, sent now and already marked as read.</p>
 *
 */
public class StatusMessage extends ChatMessage {


    public StatusMessage(String status){
        // The send time is when this object is created, not when the status happened.
        this.dateTimeSent = new Date();
        // Empty string, not null, so code that reads the name gets a non-null value.
        this.displayName = "";
        this.state = State.READ;
        this.messagebody = status;
    }

}
