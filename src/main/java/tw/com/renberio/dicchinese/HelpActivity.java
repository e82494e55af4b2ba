/*
 * Shows the help screens as six swipeable pages in a ViewPager, each built by
 * HelpPageFragment.newInstance(), and closes when the back button is tapped.
 */
package tw.com.renberio.dicchinese;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HelpActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private FragmentStatePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help);

        ImageButton help_exit = findViewById(R.id.bt_back);
        // The layout may lack the back button; in that case only the system back closes the
        // screen.
        if (null != help_exit) {
            help_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mViewPager = findViewById(R.id.id_viewpage);
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount() {
                return 6;
            }

            @Override
            public Fragment getItem(int position) {
                // Pages are numbered from 1, so position 0 gets "1" and position 5 gets "6". The
                // state adapter may rebuild fragments, so the result must depend only on the
                // position.
                return HelpPageFragment.newInstance("" + (position + 1), null);
            }
        };
        mViewPager.setAdapter(adapter);
    }
}
