/*
 * Loads the entry's HTML string resource into a WebView built in code, leaving JavaScript at its
 * default setting of off.
 */
package in.renroto.eventapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.StaticWebViewContentMenuItemData;

/**
 * A web view showing the HTML held in the entry's string resource.
 */
public class StaticWebViewContentFragment extends MenuItemFragment<StaticWebViewContentMenuItemData> {

    public static StaticWebViewContentFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new StaticWebViewContentFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // loadData sets no base URL, so relative links and image paths inside the string do not
        // resolve.
        webView.loadData(getString(mMenuItemData.getWebViewStringResId()), "text/html", "UTF-8");
        return webView;
    }
}
