// A plain stand-in of Easemob's chat message (com.easemob.chat.EMMessage): a message to send, with
// its body and receiver.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMMessage {

    public enum Type {
        TXT
    }

    private final Type type;
    private final List<TextMessageBody> bodies = new ArrayList<TextMessageBody>();
    private String receipt;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public void addBody(TextMessageBody body) {
        bodies.add(body);
    }

    /** The user the message goes to. */
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
