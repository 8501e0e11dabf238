/*
 * Shows the strings of the entry's fan-of array resource in a ListView built in code, one
 * simple_list_item_1 row per string.
 */
package in.renroto.eventapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.renroto.eventapps.menu.FantasyMenuItemData;
import in.renroto.eventapps.menu.MenuItemData;

/**
 * The fantasy screen of a registered user: the entry's "fan of" list.
 */
public class FantasyFragment extends MenuItemFragment<FantasyMenuItemData> {

    public static FantasyFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new FantasyFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // ArrayAdapter shows each element's toString, which here is the string itself; an empty
        // array gives an empty list.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(mMenuItemData.getFanOfArray())));
        return listView;
    }
}
