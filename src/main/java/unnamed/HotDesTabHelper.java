/*
 * Builds a tab strip over a swipeable pager of fragments and adds it to a given container. show
 * inflates one layout holding a TabLayout, a SliderLayout and a ViewPager, and hands them to
 * setupPager. It then gives the view full width and content height and appends it to the
 * container. setupPager joins the tabs and pager through a FragmentStatePagerAdapter and a
 * SliderOnPageChangeListener built from the TabLayout and SliderLayout.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.widget.SliderLayout;

import java.util.List;

public class HotDesTabHelper {

    /**
     * Created eagerly when the class loads. The helper keeps no fields besides this one, so one
     * instance serves every call.
     */
    private static HotDesTabHelper instance = new HotDesTabHelper();


    private HotDesTabHelper() {}

    public static HotDesTabHelper getInstance() {
        return instance;
    }

    /**
     * The FragmentActivity supplies the fragment manager for the pager, and context only provides
     * the inflater. tabs and fragments pair up by position.
     */
    public void show(FragmentActivity fragmentActivity, Context context, ViewGroup viewGroup, List<String> tabs, List<Fragment> fragments) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // Inflated with no parent, so layout params are set by hand before the addView below.
        View view = inflater.inflate(R.layout.tab_layout_view_pager_layout_t, null);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout_tlvpl);
        SliderLayout sliderLayout = view.findViewById(R.id.slide_layout);
        ViewPager viewPager = view.findViewById(R.id.vp_tlvpl);
        setupPager(fragmentActivity.getSupportFragmentManager(), tabs, fragments, tabLayout, viewPager, sliderLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        viewGroup.addView(view);
        // Selection is only logged, and the unselect and reselect handlers do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("======z", "onTabSelected: " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupPager(FragmentManager supportFragmentManager, List<String> tabs, List<Fragment> fragments, TabLayout tabLayout, ViewPager viewPager, SliderLayout sliderLayout) {
        TabFragmentAdapter adapter = new TabFragmentAdapter(supportFragmentManager, tabs, fragments);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        // Clearing also drops any listener attached earlier, including the one setupWithViewPager
        // registers. Only the slider listener added next follows page changes.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new SliderLayout.SliderOnPageChangeListener(tabLayout, sliderLayout));
    }

    /**
     * The page count follows the fragment list. titles is read at the same positions, so it needs
     * at least as many entries.
     */
    class TabFragmentAdapter extends FragmentStatePagerAdapter {

        private List<String> titles;

        private List<Fragment> fragments;

        public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
