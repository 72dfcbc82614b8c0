/*
 * Shows two tabbed pages, an orders page and a user panel page, in a pager under a custom tab
 * strip. onCreateView inflates the layout, binds the strip and pager, fills the pager through
 * TabAdapter and only then links the strip to it, so the strip can read the adapter's pages and
 * titles. The pager is kept in a static field that other classes can reach, and it is cleared when
 * this fragment's view is destroyed.
 */
package com.renlerio.app.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlerio.app.R;
import com.renlerio.app.lib.SaeedTabLayout;
import com.renlerio.app.userpanel.OrdersFragment;
import com.renlerio.app.userpanel.UserPanelFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment {
    View rootView;
    Context context;

    AppCompatActivity activity;

    /**
     * Static, so it outlives this instance; onDestroyView clears it only while it still points at
     * this fragment's own pager, so a pager set later by another instance is left alone.
     */
    public static ViewPager viewPager;
    private SaeedTabLayout tabLayout;

    TabAdapter adapter;

    public AccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_user_logedin, container, false);



        bindViews(rootView);

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the tab pages are owned by this fragment rather than
        // by the activity.
        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(new OrdersFragment(), "سفارشات");
        adapter.addFragment(new UserPanelFragment(), "پنل\u200cکاربری");
        viewPager.setAdapter(adapter);
        // Opens on index 1, the user panel page added second; false jumps there without the scroll
        // animation.
        viewPager.setCurrentItem(1,false);
    }

    /**
     * Pages and titles sit in two parallel lists filled together by addFragment, so index i of
     * each describes the same tab; a position at or past getCount throws.
     */
    class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
        this.context = getContext();
    }

    private void bindViews(View rootView) {
        tabLayout = (SaeedTabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager == rootView.findViewById(R.id.viewpager)) {
            viewPager = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
