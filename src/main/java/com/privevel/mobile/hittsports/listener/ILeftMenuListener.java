package com.privevel.mobile.hittsports.listener;

/** The drawer menu's actions, carried out by the host screen. */
public interface ILeftMenuListener {
    void goHome();

    void goOrderList();

    void goLogin();
}
