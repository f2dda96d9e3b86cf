/*
 * Collects venue search criteria and hands them back to the caller as result extras; no search
 * runs here. initData must run before initViews, because the default area is matched against the
 * district list it loads, and the pickers index into the same lists. Each picker updates both a
 * field that goes into the result and the label shown. The search button reads those fields,
 * except the area name, which it takes from the label text.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 场馆搜索：名称、区域（当前城市的区）、日期、开始时间、价格区间。
 * "搜索"返回 RESULT_OK 给 OrderActivity（请求码 10），extras：gxj、cid、did（-1 不限）、date、time、
 * city_name（"不限"或区名）、priceArea（""=不改，或价格表的 value："不限"或形如 "50-100"）。
 */
public class SearchStatiumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label for the unrestricted choice in the area and time pickers; it is also the default when
     * no area name is stored.
     */
    private static final String ANY = "不限";

    private EditText et_search_name;
    private TextView tv_search_area;
    private TextView tv_search_date;
    private TextView tv_search_time;
    private TextView tv_search_price;

    private KCityDicVersion cityDic;
    private List<KCityDicVersion> areas = new ArrayList<KCityDicVersion>();
    private List<KDicVersion> priceRanges = new ArrayList<KDicVersion>();
    /**
     * District id sent as "did". -1 means no district filter, and it stays so until an area is
     * matched or picked.
     */
    private int did = -1;
    private String date;
    /**
     * An empty time means no start-time filter while the label shows ANY. An empty priceArea means
     * the caller keeps its current price filter.
     */
    private String time = "";
    private String priceArea = "";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_statium);
        initTitle();
        initData();
        initViews();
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
        tv_title.setText("搜索场馆");
    }

    private void initData() {
        // Uses the saved city, falling back to the 北京市 row from the local dictionary. The areas
        // are then the districts carrying that city's cid.
        cityDic = sps.getCityDic();
        if (cityDic == null) {
            cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
        }
        areas = AisportDao.getInstance().findCityAreaDicVersionByCid(String.valueOf(cityDic.cid));
        priceRanges = AisportDao.getInstance().findAllkYumaoPriceRangeDicVersion();
        // The date defaults to today, in the same yyyy-MM-dd form the date picker produces.
        date = dateFormat.format(Calendar.getInstance().getTime());
    }

    private void initViews() {
        et_search_name = (EditText) findViewById(R.id.et_search_name);
        tv_search_area = (TextView) findViewById(R.id.tv_search_area);
        tv_search_date = (TextView) findViewById(R.id.tv_search_date);
        tv_search_time = (TextView) findViewById(R.id.tv_search_time);
        tv_search_price = (TextView) findViewById(R.id.tv_search_price);
        Button bt_search = (Button) findViewById(R.id.bt_search);
        tv_search_area.setOnClickListener(this);
        tv_search_date.setOnClickListener(this);
        tv_search_time.setOnClickListener(this);
        tv_search_price.setOnClickListener(this);
        bt_search.setOnClickListener(this);

        // 区域默认取 OrderActivity 存入 "test" 的当前区域
        SharedPreferences test = getSharedPreferences("test", Activity.MODE_PRIVATE);
        // When no name is stored or no district matches, the label stays ANY and did stays -1. If
        // several districts share the name, the last match wins.
        String areaName = test.getString("tv_city_name", ANY);
        tv_search_area.setText(ANY);
        for (KCityDicVersion area : areas) {
            if (area.district.equals(areaName)) {
                tv_search_area.setText(area.district);
                did = area.did;
            }
        }
        tv_search_date.setText(date);
        tv_search_time.setText(ANY);
        tv_search_price.setText(ANY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_area:
                chooseArea();
                break;
            case R.id.tv_search_date:
                chooseDate();
                break;
            case R.id.tv_search_time:
                chooseTime();
                break;
            case R.id.tv_search_price:
                choosePrice();
                break;
            case R.id.bt_search:
                // Hides the keyboard before finishing. The name is trimmed, so input that is only
                // whitespace becomes an empty gxj.
                AppUtil.colseKeyboard(mContext, et_search_name);
                Intent data = new Intent();
                data.putExtra("gxj", et_search_name.getText().toString().trim());
                data.putExtra("cid", cityDic.cid);
                data.putExtra("did", did);
                data.putExtra("date", date);
                data.putExtra("time", time);
                // city_name comes from the label, so it is either ANY or the chosen district name,
                // in step with did.
                data.putExtra("city_name", tv_search_area.getText().toString());
                data.putExtra("priceArea", priceArea);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    private void chooseArea() {
        // The list is one longer than areas because index 0 is ANY. Choice which maps to
        // areas.get(which - 1), so which 3 gives the third district and which 0 resets did to -1.
        final String[] names = new String[areas.size() + 1];
        names[0] = ANY;
        for (int i = 0; i < areas.size(); i++) {
            names[i + 1] = areas.get(i).district;
        }
        new AlertDialog.Builder(mContext).setTitle("区域")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        did = which == 0 ? -1 : areas.get(which - 1).did;
                        tv_search_area.setText(names[which]);
                    }
                }).show();
    }

    private void chooseDate() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today rather than on the last chosen date. The returned month is
        // zero-based like Calendar's, so it is passed to set unchanged.
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, monthOfYear, dayOfMonth);
                date = dateFormat.format(picked.getTime());
                tv_search_date.setText(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void chooseTime() {
        // Slot 0 is ANY, and hours 6 to 22 fill slots 1 to 17 through hour - 5: hour 6 goes to
        // slot 1 as "06:00" and hour 22 to slot 17 as "22:00". Picking slot 0 sets time back to
        // empty.
        final String[] times = new String[18];
        times[0] = ANY;
        for (int hour = 6; hour <= 22; hour++) {
            times[hour - 5] = String.format(Locale.CHINA, "%02d:00", hour);
        }
        new AlertDialog.Builder(mContext).setTitle("开始时间")
                .setItems(times, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        time = which == 0 ? "" : times[which];
                        tv_search_time.setText(times[which]);
                    }
                }).show();
    }

    private void choosePrice() {
        // Unlike the area and time pickers, this one adds no ANY entry. Entries map one-to-one to
        // priceRanges, and the chosen row's value, not its name, is returned, so an unrestricted
        // option must come from the table itself.
        final String[] names = new String[priceRanges.size()];
        for (int i = 0; i < priceRanges.size(); i++) {
            names[i] = priceRanges.get(i).name;
        }
        new AlertDialog.Builder(mContext).setTitle("价格")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        priceArea = priceRanges.get(which).value;
                        tv_search_price.setText(names[which]);
                    }
                }).show();
    }
}
