package com.app.battery.pro.hizar.q.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.overview.InfoFragment;
import com.app.battery.pro.hizar.q.activity.overview.PowerUsageFragment;
import com.app.battery.pro.hizar.q.activity.overview.TimeFragment;
import com.app.battery.pro.hizar.q.model.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery details: the info, power-use and time tabs on one ViewPager. InfoFragment writes the
 * remaining capacity and the voltage here on each battery broadcast; the other tabs read them.
 */
public class DetailsActivity extends StatusBarFragmentActivity implements View.OnClickListener {
    /**
     * Remaining capacity in mAh; 0 until InfoFragment has handled a battery broadcast.
     */
    public double touchX = 0;
    /**
     * Battery voltage in volts. Starts at the nominal 3.8 V, the value PowerUsageFragment assumes,
     * because that tab may load before the first battery broadcast and lists nothing at 0.
     */
    public double touchY = 3.8;

    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The array order must match the page order 0 to 2, because selectTab uses the array index
        // as the page position.
        tabs = new TextView[]{findViewById(R.id.tab_info),
                findViewById(R.id.tab_power), findViewById(R.id.tab_time)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        List<Fragment> fragments = new ArrayList<>();
        // Each fragment's argument is its page index in the ViewPager.
        fragments.add(InfoFragment.newInstance(0));
        fragments.add(PowerUsageFragment.newInstance(1));
        fragments.add(TimeFragment.newInstance(2));
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setContents(fragments);

        viewPager = findViewById(R.id.viewpager);
        // All three pages stay alive: InfoFragment must keep receiving broadcasts for the others.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the first tab is
        // highlighted here.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tab_info:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_power:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_time:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is white; all the others use text_white_66a.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.white : R.color.text_white_66a));
        }
    }
}
