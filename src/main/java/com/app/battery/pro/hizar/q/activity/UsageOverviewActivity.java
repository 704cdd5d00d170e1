/*
 * Hosts two usage tabs, one for today and one for the last seven days, in a ViewPager tied to a
 * TabLayout. onCreate builds both fragments and their titles, sets the pager adapter, and then
 * replaces each tab's view with a custom layout. It also sends a broadcast limited to this app's
 * own package on every creation. Its limit-list button opens UsageLimitListActivity.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.overview.TodayUsageFragment;
import com.app.battery.pro.hizar.q.activity.overview.TodayUsageFragment2;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UsageOverviewActivity extends StatusBarFragmentActivity implements View.OnClickListener {

    private View backView;
    /**
     * Indices must line up with tabTitles, because the adapter takes its page count from fragments
     * and each page's title from tabTitles by position.
     */
    ArrayList<Fragment> fragments;
    List<String> tabTitles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_overview);
        tabLayout = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_content);
        backView = findViewById(R.id.ll_back);
        backView.setOnClickListener(this);
        findViewById(R.id.tv_limit_list).setOnClickListener(this);
        // Opening the usage screen clears the launcher badge's today-usage count.
        sendBroadcast(new Intent("h2b_action_remove_today_usage").setPackage(getPackageName()));
        // With only two pages, this keeps both fragments alive, so switching tabs does not rebuild
        // either one.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        TodayUsageFragment todayUsageFragment = new TodayUsageFragment();
        TodayUsageFragment2 lastSevenDaysUsageFragment = new TodayUsageFragment2();
        fragments.add(todayUsageFragment);
        fragments.add(lastSevenDaysUsageFragment);
        tabTitles.clear();
        tabTitles.add(getString(R.string.today));
        tabTitles.add(getString(R.string.last_7_days));
        // Returns the prebuilt instances; FragmentPagerAdapter reuses a fragment it has already
        // added, so getItem matters only when a page is first created.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        // Must run after setAdapter, because it creates one tab per page from getPageTitle, and
        // the loop below relies on those tabs existing.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab family = tabLayout.getTabAt(i);
            View view = View.inflate(this, R.layout.layout_tab_custom, null);
            TextView content = view.findViewById(R.id.tv_content);
            content.setText(tabTitles.get(i));
            // The custom view repeats the title in the tab layout's own text view.
            family.setCustomView(view);
        }
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_limit_list:
                // Opens the saved-limit list on top, leaving this screen in the back stack.
                startActivity(new Intent(this, UsageLimitListActivity.class));
                break;
        }
    }
}
