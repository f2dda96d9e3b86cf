package com.privevel.mobile.hittsports.listener;

/** The buttons of the order-success dialog (AlertUtils.showOrderSuccessDialog). */
public interface IOrderResultListener {
    void showOrderDetail();

    void sendMessageToFriends();

    void backOrder();

    void cancelOrder();
}
