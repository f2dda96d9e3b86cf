package com.privevel.mobile.hittsports.listener;

/** Called when the pay-timeout dialog is confirmed. */
public interface MyOrderReleaseTimeCallBack {
    void onClick();
}
