// A plain stand-in of Easemob's chat manager (com.easemob.chat.EMChatManager). There is no chat
// service and no network: login and sendMessage answer success through the callback (posted on the
// main looper; a sent message goes nowhere), the nick is kept, there are no conversations and no
// unread messages. Connection listeners are kept but never called, since nothing connects or drops.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;
    private String currentUserNick;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String username, String password, final EMCallBack callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentUser = username;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void sendMessage(EMMessage message, final EMCallBack callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public boolean updateCurrentUserNick(String nick) {
        currentUserNick = nick;
        return true;
    }

    public void loadAllConversations() {
    }

    public int getUnreadMsgsCount() {
        return 0;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
