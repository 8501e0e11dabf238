/*
 * Hosts three venue record pages, batting, bowling and fielding, in a ViewPager under a TabHost
 * strip, keeping tab and page selection in step both ways. newInstance puts the menu data into the
 * arguments; onCreate reads it for the analytics screen name and onResume for the action bar
 * title. The refresh and share menu actions go to the current page when it implements
 * GroundRecordFragmentBehaviour, which the adapter finds through weak references it records in
 * getItem. Tabs carry only empty content views, so all visible page content comes from the
 * ViewPager.
 */
package in.renroto.eventapps.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;

import in.renroto.eventapps.LeagueApplication;
import in.renroto.eventapps.MainActivity;
import in.renroto.eventapps.R;
import in.renroto.eventapps.interfaces.GroundRecordFragmentBehaviour;
import in.renroto.eventapps.menu.GroundRecordsMenuItemData;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class GroundRecordsFragment extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private GroundRecordsMenuItemData mGroundRecordsMenuItemData;
    private ViewPager mViewPager;
    private TabHost mTabHost;

    private EntryPageFragmentAdapter mFragmentAdapter;

    public static GroundRecordsFragment newInstance(MenuItemData recordsMenuItemData) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.DATA_KEY_MENU_DATA, recordsMenuItemData);
        GroundRecordsFragment recordsFragment = new GroundRecordsFragment();
        recordsFragment.setArguments(bundle);
        return recordsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The arguments are set only through newInstance, so "menuData" must be a
        // GroundRecordsMenuItemData or this assignment fails.
        mGroundRecordsMenuItemData = getArguments().getParcelable(Constants.DATA_KEY_MENU_DATA);
        // Each creation of this fragment sends one screen view hit named after the menu item's
        // title.
        super.onCreate(savedInstanceState);

        ((LeagueApplication) getActivity().getApplication()).getDefaultTracker().
                setScreenName(getString(mGroundRecordsMenuItemData.getTitleResId()));
        ((LeagueApplication) getActivity().getApplication()).getDefaultTracker().
                send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ground_records_fragment,
                container, false);

        // Initialise ViewPager
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Initialise Tabhost
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // Tabs must exist before the loop below styles their titles and before getCurrentTabView
        // is read.
        initialiseTabHost();

        mTabHost.getTabWidget().setBackgroundResource(R.color.dialog_header);
        // Every tab title is set to white first; the current tab is then given the highlight
        // colour, matching what onTabChanged does.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size));
                tv.setTextColor(Color.WHITE);
            }
        }

        TextView tv = (TextView) mTabHost.getCurrentTabView().findViewById(android.R.id.title);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.ground_record_header_bg_color));
        }

        // Initialise ViewPager Adapter
        mFragmentAdapter = new EntryPageFragmentAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mFragmentAdapter);
        // Keeps one page on each side of the current one alive, so from the middle tab all three
        // exist.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int viewPagerPos = mViewPager.getCurrentItem();

        switch (item.getItemId()) {

            case R.id.action_refresh: {
                // getFragment returns null when the page was never created through getItem or has
                // been collected; instanceof is then false and the refresh is skipped.
                if (mFragmentAdapter.getFragment(viewPagerPos) instanceof GroundRecordFragmentBehaviour) {
                    ((GroundRecordFragmentBehaviour) mFragmentAdapter.getFragment(viewPagerPos)).refreshData(getActivity());
                }
                return true;
            }

            case R.id.action_share: {

                String shareString;

                // Pages that do not implement the interface, or cannot be found, fall back to a
                // general invitation text.
                if (mFragmentAdapter.getFragment(viewPagerPos) instanceof GroundRecordFragmentBehaviour) {
                    shareString = ((GroundRecordFragmentBehaviour) mFragmentAdapter.getFragment(viewPagerPos)).getShareData(getActivity());
                } else {
                    shareString = "Check out " + getString(R.string.app_name) + " Records, download app from Playstore now: " +
                            getString(R.string.playstore_link);
                }

                // A plain-text ACTION_SEND intent lets any app that accepts shared text receive
                // the string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getString(mGroundRecordsMenuItemData.getTitleResId()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ground_records_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Tab order must match the adapter positions: 0 batting, 1 bowling, 2 fielding.
     */
    private void initialiseTabHost() {

        mTabHost.setup();

        TabHost.TabSpec tabSpec;

        tabSpec = mTabHost.newTabSpec("Tab1").setIndicator(getString(R.string.ground_records_batting_records));
        addTab(getActivity(), mTabHost, tabSpec);

        tabSpec = mTabHost
                .newTabSpec("Tab2").setIndicator(getString(R.string.ground_records_bowling_records));
        addTab(getActivity(), mTabHost, tabSpec);

        tabSpec = mTabHost
                .newTabSpec("Tab3").setIndicator(getString(R.string.ground_records_fielding_records));
        addTab(getActivity(), mTabHost, tabSpec);

        // attaching tab listener
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Adds a tab with empty placeholder content to the given TabHost.
     */
    private void addTab(Context context, TabHost tabHost, TabHost.TabSpec tabSpec) {
        // Each tab gets an empty view as content; the TabFactory ignores the tag.
        tabSpec.setContent(new TabFactory(context));
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        // viewpager page selection
        int pos = mTabHost.getCurrentTab();
        // Moving the pager also triggers onPageScrolled, which sets the same tab, so both controls
        // end on one index.
        mViewPager.setCurrentItem(pos);
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null) {
                tv.setTextColor(Color.WHITE);
            }
        }
        TextView tv = (TextView) mTabHost.getCurrentTabView().findViewById(android.R.id.title);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.ground_record_header_bg_color));
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // when user changes the views get the position and set The current item
        // to the tabhost
        int pos = mViewPager.getCurrentItem();
        mTabHost.setCurrentTab(pos);

    }

    /**
     * Left empty; tab syncing is done in onPageScrolled.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Supplies empty views as tab content; the pages themselves are shown by the ViewPager.
     */
    class TabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            // A zero-size view, so tab content takes no space above the pager.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private class EntryPageFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Weak references let pages be collected without the adapter holding them; entries are
         * added only in getItem.
         */
        private final Hashtable<Integer, WeakReference<Fragment>> fragmentReferences;
        public EntryPageFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            fragmentReferences = new Hashtable<>(3);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 2 yields null, and a null reference is still stored.
            Fragment fragment = null;
            switch (position) {
                case 2: {
                    fragment = new GroundFieldingRecordsFragment();
                    break;
                }
                case 1: {
                    fragment = new GroundBowlingRecordsFragment();
                    break;
                }
                case 0: {
                    fragment = new GroundBattingRecordsFragment();
                    break;
                }
                default:
                    break;
            }
            fragmentReferences.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        public Fragment getFragment(int position) {
            WeakReference<Fragment> ref = fragmentReferences.get(position);
            return ref == null ? null : ref.get();
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in initialiseTabHost.
            return 3;
        }

    }

}
