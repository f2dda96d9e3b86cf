package com.privevel.mobile.hittsports.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.ypy.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Started by MainActivity. Every ConstantsYpy.LunxunServiceTime seconds it compares the unread chat
 * message count with the one last shown and, when it changed, posts "msg_unread" so the badge is
 * refreshed.
 */
public class MessageUpdateService extends Service {

    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            long period = ConstantsYpy.LunxunServiceTime * 1000L;
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (EMChatManager.getInstance().getUnreadMsgsCount() != ConstantsYpy.Msg_Unreadynum) {
                        EventBus.getDefault().post(new EventAction(null, "msg_unread"));
                    }
                }
            }, period, period);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
