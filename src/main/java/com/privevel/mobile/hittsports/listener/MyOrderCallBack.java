package com.privevel.mobile.hittsports.listener;

/** Implemented by the activity hosting MyOrderFragment, to show the unpaid-order count. */
public interface MyOrderCallBack {
    void hideUnPayBadage();

    void showUnPayBadage(int count);
}
