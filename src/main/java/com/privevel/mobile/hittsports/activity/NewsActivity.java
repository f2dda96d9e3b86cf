package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.NewsAdapter;
import com.privevel.mobile.hittsports.bean.StadiumMsg;
import com.privevel.mobile.hittsports.dao.AisportDao;

import java.util.List;

/**
 * Message list screen. Tapping a fixed row position opens the matching feature screen.
 */
public class NewsActivity extends BaseActivity {

    private TextView tv_title;

    private ListView lv_news;
    private List<StadiumMsg> msg;
    private View no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initTitle();
        initView();
        // Messages are read from the DAO singleton after the list and its adapter are already set
        // up.
        msg = AisportDao.getInstance().getMsg();
    }

    private void initView() {
        lv_news = (ListView) findViewById(R.id.lv_news);
        no_data = findViewById(R.id.no_data);
        NewsAdapter adapter = new NewsAdapter(mContext);

        lv_news.setAdapter(adapter);
        // The no_data view replaces the list whenever the adapter reports no rows.
        lv_news.setEmptyView(no_data);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to screens by fixed order: 0 is reservation, 1 is card detail with
                // flag true, and 2 is tickets. Other positions do nothing, so reordering adapter
                // rows changes the targets. The card and the order are those the newest message of
                // the row's category (clsid = position + 1, as NewsAdapter shows it) names.
                switch (position) {
                    case 0:
                        intent = new Intent(mContext, ReserveFieldActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(mContext, StadiumUserCardDetailActivity.class);
                        intent.putExtra("flag", true);
                        intent.putExtra("cardId", newestBsnsid(position + 1));
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(mContext, CompleteTicketActivity.class);
                        intent.putExtra("orderId", newestBsnsid(position + 1));
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    /** The bsnsid of the newest stored message of a category (rows are stored in arrival order). */
    private String newestBsnsid(int clsid) {
        String bsnsid = null;
        for (StadiumMsg m : msg) {
            if (m.clsid == clsid) {
                bsnsid = String.valueOf(m.bsnsid);
            }
        }
        return bsnsid;
    }

    private void initTitle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("消息通知");
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
        tv_back1.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.GONE);
        // Back goes through onBackPressed, so the normal back-stack handling applies.
        tv_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
