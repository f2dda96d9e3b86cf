package com.privevel.mobile.hittsports.engin;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact cache, one per process. Two lists are kept: "contactkey" (friends) and "groupkey"
 * (groups), in memory and, by Java serialization, in files contactcache_<key> of the app's files
 * directory so that they are there again after a restart.
 */
public class ContactTools {

	public static final String CONTACT_KEY = "contactkey";
	public static final String GROUP_KEY = "groupkey";

	private static final String FILE_PREFIX = "contactcache_";

	private static ContactTools contactTools;

	private final LruCache<String, ArrayList<ContactInfoBase>> sigLruCache = new LruCache<String, ArrayList<ContactInfoBase>>(8);

	private Context context;
	/** Passed along by the callers (always null so far); kept for them. */
	private Handler handler;

	private ContactTools() {
	}

	public static synchronized ContactTools getContactToolsPojo() {
		if (contactTools == null) {
			contactTools = new ContactTools();
		}
		return contactTools;
	}

	public synchronized void setContexts(Context context, Handler handler) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.handler = handler;
	}

	/** Loads both lists from their files into memory. */
	@SuppressWarnings("unchecked")
	public synchronized void getSigLruCache() {
		if (context == null) {
			return;
		}
		String[] keys = { CONTACT_KEY, GROUP_KEY };
		for (String key : keys) {
			File file = cacheFile(key);
			if (!file.exists()) {
				continue;
			}
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				ArrayList<ContactInfoBase> list = (ArrayList<ContactInfoBase>) in.readObject();
				if (list != null) {
					sigLruCache.put(key, list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/** Replaces one list, in memory and in its file. */
	public synchronized void setSigLruCache(String key, List<ContactInfoBase> list) {
		ArrayList<ContactInfoBase> copy = new ArrayList<ContactInfoBase>();
		if (list != null) {
			copy.addAll(list);
		}
		sigLruCache.put(key, copy);
		if (context == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(cacheFile(key)));
			out.writeObject(copy);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The list under key; empty if there is none. */
	public synchronized ArrayList<ContactInfoBase> getContactCache(String key) {
		ArrayList<ContactInfoBase> list = sigLruCache.get(key);
		if (list == null) {
			return new ArrayList<ContactInfoBase>();
		}
		return list;
	}

	/** Forgets both lists (logout), in memory and on disk. */
	public synchronized void clearContactCache() {
		sigLruCache.evictAll();
		if (context == null) {
			return;
		}
		cacheFile(CONTACT_KEY).delete();
		cacheFile(GROUP_KEY).delete();
	}

	private File cacheFile(String key) {
		return new File(context.getFilesDir(), FILE_PREFIX + key);
	}
}
