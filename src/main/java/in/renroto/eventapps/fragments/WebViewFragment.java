/*
 * Shows a page in a WebView built in code, with JavaScript enabled. The URL comes from a
 * NotificationWebViewMenuItemData's string, or otherwise from the entry's URL resource. Load
 * progress goes to the host when it implements WebViewLoader. The options menu reuses the main
 * menu without its league selection item: Up finishes the host, and Share calls
 * Utils.shareContent, choosing the link between string and resource the same way as the URL.
 */
package in.renroto.eventapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.renroto.eventapps.R;
import in.renroto.eventapps.interfaces.WebViewLoader;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.NotificationWebViewMenuItemData;
import in.renroto.eventapps.menu.WebViewMenuItemData;
import in.renroto.eventapps.utils.Utils;

/**
 * A web page of the entry's URL, with links kept inside the web view and a Share action.
 */
public class WebViewFragment extends MenuItemFragment<WebViewMenuItemData> {

    public static WebViewFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new WebViewFragment(), menuItemData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are
        // never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, so the indicator shows for every value below 100
                // and hides at 100. Hosts that are not a WebViewLoader show no indicator.
                if (getActivity() instanceof WebViewLoader) {
                    ((WebViewLoader) getActivity()).showLoading(newProgress != 100);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Keep page navigation inside the WebView
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load the tapped URL itself instead of passing
                // it to another app.
                return false;
            }
        });
        // The instanceof test must come first, because a notification entry holds its URL as a
        // string rather than as a resource id.
        webView.loadUrl(mMenuItemData instanceof NotificationWebViewMenuItemData
                ? ((NotificationWebViewMenuItemData) mMenuItemData).getLoadURLString()
                : getString(mMenuItemData.getLoadURLResId()));
        return webView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        // Removes the league selection item from the shared main menu, so Share and the other
        // items remain.
        menu.removeItem(R.id.menu_league_selection_button);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the whole host activity instead of popping a fragment; when hosted
                // by MainActivity, this closes the main screen.
                getActivity().finish();
                return true;

            case R.id.action_share:
                Utils.shareContent(getActivity(), getString(mMenuItemData.getShareContentResId()),
                        mMenuItemData instanceof NotificationWebViewMenuItemData
                                ? ((NotificationWebViewMenuItemData) mMenuItemData).getShareURLString()
                                : getString(mMenuItemData.getShareURLResId()));
                return true;
        }
        // Unhandled items go to the default handling, which returns false so the activity can
        // handle them.
        return super.onOptionsItemSelected(item);
    }
}
