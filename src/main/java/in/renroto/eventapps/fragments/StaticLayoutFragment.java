/*
 * Inflates whatever layout resource the entry names, so one class serves every fixed screen.
 * Beyond MenuItemFragment's title and analytics, it has no logic of its own.
 */
package in.renroto.eventapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.StaticLayoutMenuItemData;

public class StaticLayoutFragment extends MenuItemFragment<StaticLayoutMenuItemData> {

    public static StaticLayoutFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new StaticLayoutFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(mMenuItemData.getLayoutId(), container, false);
    }
}
