/*
 * Shows the fixed about layout. The entry passed to newInstance is used only by MenuItemFragment,
 * for the analytics screen name and the action bar title.
 */
package in.renroto.eventapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.MenuItemData;

public class AboutFragment extends MenuItemFragment<MenuItemData> {

    public static AboutFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new AboutFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
