package com.privevel.mobile.hittsports.tool;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Map;

/** Process-wide state shared between screens. */
public class ConstantsYpy {
    public static boolean IS_Contact_GetData = false;
    /** Seconds between two message polls of MessageUpdateService. */
    public static int LunxunServiceTime = 30;
    public static int Msg_Unreadynum = 0;
    public static int Verify_Num = 0;
    public static double Latitude;
    public static double Longitude;
    public static String File_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hiSports";
    public static String IMAGE_PATH = File_PATH + "/image";
    public static Map<Integer, View> couponMap = new HashMap<Integer, View>();
    public static Map<Integer, CheckBox> sharemap = new HashMap<Integer, CheckBox>();
}
