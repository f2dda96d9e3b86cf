// A plain stand-in of Easemob's chat SDK entry (com.easemob.chat.EMChat): no chat service, it only
// records that the app said it is ready.
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setAppInited() {
        appInited = true;
    }
}
