/*
 * Base of every menu screen. A subclass's newInstance passes its entry through withMenuData, and
 * onCreate reads it back into mMenuItemData and sends an analytics screen view named after the
 * entry's title. onResume puts that title in the host's action bar. Subclasses read mMenuItemData
 * in onCreateView, which runs after onCreate.
 */
package in.renroto.eventapps.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.renroto.eventapps.GenericFragmentHolderActivity;
import in.renroto.eventapps.LeagueApplication;
import in.renroto.eventapps.MainActivity;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.utils.Constants;

/**
 * What the screens of the menu entries share: the entry's data under "menuData", the analytics
 * screen view and the entry's title in the host's action bar.
 */
public class MenuItemFragment<T extends MenuItemData> extends Fragment {

    /**
     * T is erased here, so an entry of the wrong subtype is not caught on assignment. It throws
     * ClassCastException where a subclass reads it as its own type.
     */
    protected T mMenuItemData;

    /**
     * Generic, so each subclass's newInstance returns its own type without a cast.
     */
    static <F extends Fragment> F withMenuData(F fragment, MenuItemData menuItemData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.DATA_KEY_MENU_DATA, menuItemData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments are kept across recreation, so the entry comes back with the
        // fragment. A fragment built without withMenuData has no arguments and fails here.
        mMenuItemData = getArguments().getParcelable(Constants.DATA_KEY_MENU_DATA);

        // Google Tracker
        Tracker tracker = ((LeagueApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName(getString(mMenuItemData.getTitleResId()));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on resume rather than on create, so the title comes back when the user returns to
        // this fragment from another one.
        String title = getString(mMenuItemData.getTitleResId());
        // Hosts of any other type get no title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(title);
        } else if (getActivity() instanceof GenericFragmentHolderActivity) {
            ((GenericFragmentHolderActivity) getActivity()).setActionBarTitle(title);
        }
    }
}
