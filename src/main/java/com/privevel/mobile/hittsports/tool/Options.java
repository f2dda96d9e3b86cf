package com.privevel.mobile.hittsports.tool;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.privevel.mobile.hittsports.R;

/** ImageLoader display options per kind of picture. */
public class Options {

    private static DisplayImageOptions.Builder base(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** User avatars, with round corners. */
    public static DisplayImageOptions getHeadOptions() {
        return base(R.drawable.shape_bg_gray).displayer(new RoundedBitmapDisplayer(90)).build();
    }

    /** Sport-type icons on the home screen. */
    public static DisplayImageOptions getSportTypeOptions() {
        return base(R.drawable.ic_type_btn_bg).build();
    }

    /** Pictures in list rows. */
    public static DisplayImageOptions getListOptions() {
        return base(R.drawable.shape_bg_gray).build();
    }

    /** Stadium logos in the stadium lists. */
    public static DisplayImageOptions getStatiumListLogoOptions() {
        return base(R.drawable.shape_bg_gray).build();
    }

    /** Stadium pictures uploaded by the staff. */
    public static DisplayImageOptions getUserBehaveOptions() {
        return base(R.drawable.shape_bg_gray).build();
    }
}
