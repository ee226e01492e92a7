/*
 * Runs a three-page intro in a ViewPager. Next advances page by page, and Skip leaves at once.
 * Leaving marks the first launch as done in the session helper, starts the main drawer screen and
 * finishes this one, so back does not return to the intro.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentActivityDemo;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

/**
 * First-launch intro over the FragmentActivityDemo pages. Skipping or finishing the last page
 * clears the first-launch flag and opens the main screen.
 */
public class ActivitySimpleDemo extends AppCompatActivity implements View.OnClickListener {

    /**
     * Pages are numbered 0 to 2; the adapter's count and both last-page checks use this value.
     */
    static final int PAGE_COUNT = 3;

    ViewPager viewPager;
    Button buttonSkip, buttonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_demo);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        buttonSkip = (Button) findViewById(R.id.buttonSkip);
        buttonNext = (Button) findViewById(R.id.buttonNext);

        viewPager.setAdapter(new DemoPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label turns to Terminer on the last page (position 2) and back to Suivant if
                // the user swipes back.
                buttonNext.setText(position == PAGE_COUNT - 1 ? "Terminer" : "Suivant");
            }
        });

        buttonSkip.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: on page 1, Next moves to page 2. On page 2 the test 2 < 2 fails, so Next acts
        // like Skip.
        if (v.getId() == R.id.buttonNext && viewPager.getCurrentItem() < PAGE_COUNT - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            AppDelegate.getInstance().getSessionHelper().setFirstLaunch(false);
            Intent i = new Intent(this, ActivityDrawerMain.class);
            startActivity(i);
            finish();
        }
    }

    private class DemoPagerAdapter extends FragmentStatePagerAdapter {

        DemoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from its position alone. FragmentStatePagerAdapter may destroy
            // off-screen pages and call this again.
            return FragmentActivityDemo.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
