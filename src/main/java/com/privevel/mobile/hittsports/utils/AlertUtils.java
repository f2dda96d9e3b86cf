package com.privevel.mobile.hittsports.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.privevel.mobile.hittsports.listener.IOrderResultListener;
import com.privevel.mobile.hittsports.listener.MyOrderReleaseTimeCallBack;

public class AlertUtils {

    /**
     * After a successful payment: "查看订单" shows the order, "分享好友" shares it, "完成" closes
     * the pay screen; Back only closes the dialog.
     */
    public static void showOrderSuccessDialog(FragmentActivity activity, final IOrderResultListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("支付成功")
                .setMessage("订单已支付成功")
                .setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.showOrderDetail();
                    }
                })
                .setNeutralButton("分享好友", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.sendMessageToFriends();
                    }
                })
                .setNegativeButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancelOrder();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.backOrder();
                    }
                })
                .show();
    }

    /** The pay time ran out: one "确定" button, which hands over to the callback. */
    public static void showMyOrderReleaseTimeDialog(FragmentActivity activity, String msg,
                                                    final MyOrderReleaseTimeCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onClick();
                    }
                })
                .show();
    }
}
