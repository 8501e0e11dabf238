/*
 * Inflates the fixed venue layout. The VenueMenuItemData passed in serves only the base class's
 * title and analytics.
 */
package in.renroto.eventapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.VenueMenuItemData;

/**
 * The venue's name and address.
 */
public class VenueFragment extends MenuItemFragment<VenueMenuItemData> {

    public static VenueFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new VenueFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_venue, container, false);
    }
}
