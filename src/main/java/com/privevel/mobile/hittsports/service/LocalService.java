package com.privevel.mobile.hittsports.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.privevel.mobile.hittsports.utils.DBManager;

/**
 * Bound service of the city picker. init() makes sure the local city dictionary is in place.
 */
public class LocalService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public LocalService getService() {
            return LocalService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void init() {
        DBManager manager = new DBManager(this);
        manager.openDatabase();
        manager.closeDatabase();
    }
}
