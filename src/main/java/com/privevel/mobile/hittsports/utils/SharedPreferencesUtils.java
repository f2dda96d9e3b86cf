package com.privevel.mobile.hittsports.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.StadiumMsg;
import com.privevel.mobile.hittsports.dao.AisportDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Wraps one plain preferences file. Strings and booleans are stored as they are; objects
 * (Serializable beans and lists of them) are kept as Base64 text of their Java serialization.
 */
public class SharedPreferencesUtils {

    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String text = sp.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return clazz.cast(in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A null object removes the key. */
    public void setObject(String key, Object object) {
        if (object == null) {
            sp.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "" when the key is absent. */
    public String getStringPref(String key) {
        return sp.getString(key, "");
    }

    public void saveStringPref(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean isFirstLogin() {
        return sp.getBoolean("isFirstLogin", true);
    }

    public void saveUserLoginStatu() {
        sp.edit().putBoolean("isFirstLogin", false).commit();
    }

    /** The selected city; null clears it. */
    public void saveCityPref(KCityDicVersion city) {
        setObject("cityDic", city);
    }

    public KCityDicVersion getCityDic() {
        return getObject("cityDic", KCityDicVersion.class);
    }

    /** Last stadium message id received (the newest stored in the local staduimMsg table), "0" when none. */
    public String getMsgId() {
        int last = 0;
        for (StadiumMsg msg : AisportDao.getInstance().getMsg()) {
            last = Math.max(last, msg.stadiummsgid);
        }
        return String.valueOf(last);
    }
}
