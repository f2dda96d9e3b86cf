/*
 * Hosts login and registration as two pages of a ViewPager backed by MyFragmentPagerAdapter, with
 * two tab labels kept in step with the pager. Tapping a tab moves the pager, and any page change,
 * by swipe or by tap, recolours the tabs and retitles the bar through checkTab. isAuth is read
 * from the intent before initViews, because it is passed into LoginFragment when the pages are
 * built. A broadcast receiver registered in onCreate and removed in onDestroy lets other screens
 * close this one, and finish picks the result code from the stored user.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.MyFragmentPagerAdapter;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.fragment.LoginFragment;
import com.privevel.mobile.hittsports.fragment.RegisterFragment;
import com.privevel.mobile.hittsports.tool.Constants;

import java.util.ArrayList;

/**
 * 登录/注册：两页（登录 LoginFragment、注册 RegisterFragment），点标签或左右滑动切换。
 * 额外参数 "isAuth"（boolean）交给 LoginFragment（找回密码后是否不再打开主页）。
 * 收到 Constants.GUIDE_CLOSE 广播时关闭。由 MainActivity 以 startActivityForResult 打开时，
 * 关闭前若已存有登录用户（"userinfo"）则返回 RESULT_OK。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These page indices match the order in which initViews adds the fragments: login first,
     * register second.
     */
    private static final int PAGE_LOGIN = 0;
    private static final int PAGE_REGISTER = 1;

    private ViewPager mPager;
    private TextView tv_tab_login;
    private TextView tv_tab_register;
    private boolean isAuth;
    private GuideCloseReceiver guideCloseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isAuth = getIntent().getBooleanExtra("isAuth", false);
        initTitle();
        initViews();
        guideCloseReceiver = new GuideCloseReceiver();
        registerReceiver(guideCloseReceiver, new IntentFilter(Constants.GUIDE_CLOSE));
    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录");
    }

    private void initViews() {
        tv_tab_login = (TextView) findViewById(R.id.tv_tab_login);
        tv_tab_register = (TextView) findViewById(R.id.tv_tab_register);
        tv_tab_login.setOnClickListener(this);
        tv_tab_register.setOnClickListener(this);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(LoginFragment.newInstance("login", isAuth));
        fragments.add(RegisterFragment.newInstance("register"));
        mPager = (ViewPager) findViewById(R.id.vp_login);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkTab(position);
            }
        });
        // Setting page 0 on a new pager that already shows page 0 does not fire onPageSelected, so
        // checkTab is called directly to colour the tabs and set the title on first show.
        mPager.setCurrentItem(PAGE_LOGIN);
        checkTab(PAGE_LOGIN);
    }

    private void checkTab(int position) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Any position other than PAGE_LOGIN is treated as registration, which holds only while
        // the pager has exactly these two pages.
        tv_title.setText(position == PAGE_LOGIN ? "登录" : "注册");
        tv_tab_login.setTextColor(position == PAGE_LOGIN ? Color.parseColor("#2FA9E1") : Color.parseColor("#333333"));
        tv_tab_register.setTextColor(position == PAGE_REGISTER ? Color.parseColor("#2FA9E1") : Color.parseColor("#333333"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_login:
                mPager.setCurrentItem(PAGE_LOGIN);
                break;
            case R.id.tv_tab_register:
                mPager.setCurrentItem(PAGE_REGISTER);
                break;
            default:
                break;
        }
    }

    /**
     * 打开者（MainActivity 的 FORM_MAIN/FORM_CIRCLE）只在 RESULT_OK 时切换到需要登录的页，所以关闭时按是否已登录给出结果。
     */
    @Override
    public void finish() {
        UserInfo user = sps.getObject("userinfo", UserInfo.class);
        // A userid of 0 or -1 counts as no logged-in user, and only another id sets RESULT_OK.
        // Otherwise the result stays at the default cancelled code, and the opener does not switch
        // pages.
        if (user != null && user.userid != 0 && user.userid != -1) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register call in onCreate. Unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        unregisterReceiver(guideCloseReceiver);
        super.onDestroy();
    }

    private class GuideCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closing goes through finish(), so a broadcast close still reports RESULT_OK when a
            // user is stored.
            finish();
        }
    }
}
