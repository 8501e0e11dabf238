/*
 * Builds, in code, a vertical column of four text links from the entry's string resources. It
 * reuses ContactUsFragment.setOpens, so tapping a link opens that string as a URI with
 * ACTION_VIEW.
 */
package in.renroto.eventapps.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.ContactUs2MenuItemData;
import in.renroto.eventapps.menu.MenuItemData;

/**
 * The entry's website, Facebook, Twitter and powered-by links, each opening its link.
 */
public class ContactUs2Fragment extends MenuItemFragment<ContactUs2MenuItemData> {

    public static ContactUs2Fragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new ContactUs2Fragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of this array is the order on screen. Each id is both the shown text and the
        // opened link, so each string must be a full URI.
        int[] links = {mMenuItemData.getContactWebsiteResId(), mMenuItemData.getContactFacebookResId(),
                mMenuItemData.getContactTwitterResId(), mMenuItemData.getContactPoweredByRenroto()};
        // The dimension resource is in pixels for the current density, so the padding scales
        // across screens.
        int padding = getResources().getDimensionPixelSize(R.dimen.content_padding);
        for (int link : links) {
            TextView linkTV = new TextView(getActivity());
            // setText with a resource id shows the same string that getString passes to setOpens
            // below.
            linkTV.setText(link);
            linkTV.setPadding(padding, padding, padding, padding);
            ContactUsFragment.setOpens(linkTV, Intent.ACTION_VIEW, getString(link));
            layout.addView(linkTV);
        }
        return layout;
    }
}
