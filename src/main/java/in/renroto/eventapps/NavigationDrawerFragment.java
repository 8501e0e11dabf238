/*
 * Drawer fragment that lists MenuProvider.MENU_ITEMS and swaps the activity's R.id.container
 * content for the chosen entry. onCreate restores the selected position, or moves to the
 * notifications entry when the intent carries a notification id, and calls selectItem before any
 * view exists. onCreateView builds the list, and the host must then call setUp to bind the
 * DrawerLayout, size the drawer and create the toggle. selectItem routes fantasy entries through a
 * registration check, hands a pending notification id to the notifications screen once, and
 * creates every other screen through a static newInstance(MenuItemData) method. Whether the user
 * has ever opened the drawer is kept in the default preferences, so the drawer opens by itself
 * only until that happens.
 */
package in.renroto.eventapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import in.renroto.eventapps.fragments.FantasyFragment;
import in.renroto.eventapps.fragments.NotificationsFragment;
import in.renroto.eventapps.fragments.WebViewFragment;
import in.renroto.eventapps.menu.FantasyWebViewMenuItemData;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.NotificationMenuItemData;
import in.renroto.eventapps.utils.Constants;

import java.lang.reflect.Method;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {


    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Index into MenuProvider.MENU_ITEMS; it is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Loaded in onCreate and set to true the first time the user opens the drawer.
     */
    private boolean mUserLearnedDrawer;
    /**
     * True after recreation, which stops setUp from opening the drawer again after a rotation.
     */
    private boolean mFromSavedInstanceState;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default is false, so on a fresh install setUp opens the drawer.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        if (getActivity().getIntent().getLongExtra(Constants.DATA_KEY_NOTIFICATION_ID, -1) != -1) {
            // Only the presence of the id matters here; the first entry whose fragment is
            // NotificationsFragment wins, and if none matches, the restored or default position
            // stays.
            if (MenuProvider.MENU_ITEMS.size() > 0) {
                for (int i = 0; i < MenuProvider.MENU_ITEMS.size(); i++) {
                    if (MenuProvider.MENU_ITEMS.get(i).getFragment().equals(NotificationsFragment.class)) {
                        mCurrentSelectedPosition = i;
                        break;
                    }
                }
            }
        }
        // This runs before onCreateView and setUp, so the list and the drawer layout are still
        // null; selectItem's null checks cover that, and the row is checked later in onCreateView.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView = (ListView) inflate.findViewById(R.id.nav_drawer_list_view);
        mDrawerListView.setVerticalFadingEdgeEnabled(true);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setAdapter(new NavigationDrawerListAdapter());
        // Checks the row that onCreate chose, since selectItem could not reach the list then.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        RelativeLayout renrotoLayout = (RelativeLayout) inflate.findViewById(R.id.nav_drawer_renroto_layout);

        // A boolean resource turns the credit row on; when it is off, the row is hidden entirely.
        if (getResources().getBoolean(R.bool.powered_by_renroto_enabled)) {
            ImageView iconIV = (ImageView) renrotoLayout.findViewById(R.id.nav_drawer_renroto_image);

            iconIV.setColorFilter(getResources().getColor(R.color.navigation_drawer_text_color), PorterDuff.Mode.SRC_ATOP);
            renrotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.url_renroto)));
                    startActivity(intent);
                }
            });
        } else renrotoLayout.setVisibility(View.GONE);

        return inflate;
    }

    /**
     * Needs setUp to have run, because mDrawerLayout is assigned only there.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must be called after the activity's layout is set, because the container view is looked
        // up from it.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // set drawer width in portrait 3/4th device width and in landscape 1/2 device width
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Division comes before multiplication, so the remainder is dropped: a 1081 px wide
            // screen gives 1081 / 4 = 270, then 270 * 3 = 810. Orientations other than portrait
            // and landscape keep the width from the layout.
            mFragmentContainerView.getLayoutParams().width = getResources().getDisplayMetrics()
                    .widthPixels / 4 * 3;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFragmentContainerView.getLayoutParams().width = getResources().getDisplayMetrics()
                    .widthPixels / 2;
        }

        // enable the action bar home button to toggle the drawer
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),             /* host Activity */
                mDrawerLayout,             /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The callback can arrive after the fragment is detached, when getActivity() would
                // have no context for the preferences.
                if (!isAdded()) {
                    return;
                }

                // The flag is written only once; apply saves it in the background.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Opens only while the user has never opened the drawer and the fragment is not being
            // restored.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle is what makes the onDrawerOpened and onDrawerClosed overrides
        // above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Records the position, checks the row if the list exists, builds the fragment for that entry,
     * closes the drawer if set up, and replaces the container content.
     */
    private void selectItem(int position) {
        this.mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }

        Fragment fragment = null;
        if (MenuProvider.MENU_ITEMS.size() > 0) {
            // A stored id of -1 means no user registration, so a registration web page is shown in
            // place of the entry's own screen, and -1 is passed along as the user id.
            if (MenuProvider.MENU_ITEMS.get(position).getFragment().equals(FantasyFragment.class)) {
                SharedPreferences uidSp = getActivity().getSharedPreferences(Constants.PREF_USER_REGISTRATION, Context.MODE_PRIVATE);
                int userId = uidSp.getInt(Constants.PREF_KEY_USER_REGISTRATION_ID, -1);
                if (userId == -1) {
                    FantasyWebViewMenuItemData.Builder b = new FantasyWebViewMenuItemData.Builder();
                    b.setTitle(R.string.nav_title_fantasy);
                    b.setLoadURLResId(R.string.load_url_after_registration);
                    b.setShareURLResId(R.string.cricketallstars2015);
                    b.setUserId(userId);
                    b.setShareContentResId(R.string.share_description_fantasy);
                    fragment = WebViewFragment.newInstance(b.build());
                } else {
                    // Registered users get the entry's own fragment through the same reflective
                    // path as ordinary entries.
                    try {
                        MenuItemData menuItemData = MenuProvider.MENU_ITEMS.get(position);
                        Method method = menuItemData.getFragment().
                                getMethod("newInstance", MenuItemData.class);
                        fragment = (Fragment) method.invoke(null, menuItemData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (MenuProvider.MENU_ITEMS.get(position).getFragment().equals(NotificationsFragment.class)) {
                NotificationMenuItemData.Builder b = new NotificationMenuItemData.Builder();
                b.setTitle(R.string.nav_title_notifications);
                // After the id is handed over, the extra is overwritten with -1, so selecting this
                // entry again or calling onCreate again does not reopen the same notification.
                if (getActivity().getIntent().getLongExtra(Constants.DATA_KEY_NOTIFICATION_ID, -1) != -1) {
                    b.setNotificationId(getActivity().getIntent().getLongExtra(Constants.DATA_KEY_NOTIFICATION_ID, -1));
                    getActivity().getIntent().putExtra(Constants.DATA_KEY_NOTIFICATION_ID, -1);
                }
                fragment = NotificationsFragment.newInstance(b.build());
            } else {
                try {
                    MenuItemData menuItemData = MenuProvider.MENU_ITEMS.get(position);
                    // Needs a public static newInstance(MenuItemData) on the entry's fragment
                    // class, because invoke is called with a null target; any failure is only
                    // printed and the fragment stays null.
                    Method method = menuItemData.getFragment().
                            getMethod("newInstance", MenuItemData.class);
                    fragment = (Fragment) method.invoke(null, menuItemData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Used only when the menu list is empty; the section number is 1-based.
            fragment = PlaceholderFragment.newInstance(position + 1);
        }

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved, at the cost that this replace can be lost if the activity is then recreated.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the selection.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Relies on setUp having created mDrawerToggle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; other items go to
        // the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Assumes the host is an AppCompatActivity; the cast throws otherwise.
     */
    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Inflates a fixed layout; the section number is kept in the arguments bundle so that it
     * survives recreation.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_main, container, false);
        }
    }

    /**
     * Reads MenuProvider.MENU_ITEMS directly, so row positions are the same indexes that
     * selectItem uses.
     */
    private class NavigationDrawerListAdapter extends BaseAdapter {

        public int getCount() {
            return MenuProvider.MENU_ITEMS.size();
        }

        public MenuItemData getItem(int position) {
            return MenuProvider.MENU_ITEMS.get(position);
        }

        public long getItemId(int position) {
            // Every id is 0; the click listener works from the position instead.
            return 0;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            // The view holder and tint are set up only for a newly inflated row; recycled rows
            // keep both, so each call just rebinds the title and icon.
            if (view == null) {
                view = getActivity().getLayoutInflater()
                        .inflate(R.layout.navigation_drawer_list_item, viewGroup, false);
                view.setTag(new ViewHolder((ViewGroup) view));

                ((ViewHolder) view.getTag()).iconIV.setColorFilter(getResources().getColor(R.color.navigation_drawer_text_color), PorterDuff.Mode.SRC_ATOP);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            MenuItemData item = getItem(position);
            viewHolder.titleTV.setText(item.getTitleResId());
            // -1 means the item has no icon, and a recycled row's earlier icon is cleared.
            if (item.getMenuIconResId() != -1) {
                viewHolder.iconIV.setImageResource(item.getMenuIconResId());
            } else {
                viewHolder.iconIV.setImageDrawable(null);
            }
            return view;
        }

        private class ViewHolder {
            final ImageView iconIV;
            final TextView titleTV;

            public ViewHolder(ViewGroup navListItem) {
                this.iconIV = (ImageView) navListItem.findViewById(R.id.nav_drawer_item_icon);
                this.titleTV = (TextView) navListItem.findViewById(R.id.nav_drawer_item_text);
            }
        }
    }

}
