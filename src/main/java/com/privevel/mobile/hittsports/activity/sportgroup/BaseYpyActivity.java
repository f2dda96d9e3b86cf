package com.privevel.mobile.hittsports.activity.sportgroup;

import android.os.Bundle;
import android.view.View;

import com.privevel.mobile.hittsports.activity.base.BaseActivity;

/**
 * Base of the sport-group (circle) screens. onCreate runs the four steps in order: set the
 * layout, look up the views, attach the click listeners (the screen itself is the
 * View.OnClickListener), then load the data.
 */
public abstract class BaseYpyActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setConentView();
		init();
		setOnClickListener();
		processLogic();
	}

	/** Calls setContentView. */
	protected abstract void setConentView();

	/** Looks up the views. */
	protected abstract void init();

	/** Attaches the click listeners. */
	protected abstract void setOnClickListener();

	/** Loads and shows the data. */
	protected abstract void processLogic();
}
