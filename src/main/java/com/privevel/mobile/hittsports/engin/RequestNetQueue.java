package com.privevel.mobile.hittsports.engin;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue shared by the whole app, made on the first task from the application context.
 */
public class RequestNetQueue {

	private static RequestNetQueue instance;

	private RequestQueue queue;

	private RequestNetQueue() {
	}

	public static synchronized RequestNetQueue getQueenInstance() {
		if (instance == null) {
			instance = new RequestNetQueue();
		}
		return instance;
	}

	public synchronized void addTask(Context context, Request<?> request) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		queue.add(request);
	}
}
