/*
 * Inflates the contact layout and wires three of its views through setOpens, a helper that
 * ContactUs2Fragment also uses. The e-mail and phone strings get mailto: and tel: prefixes so that
 * ACTION_SENDTO and ACTION_DIAL have a scheme to match. The website string is used as it stands.
 */
package in.renroto.eventapps.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.MenuItemData;

/**
 * The league's e-mail address, phone number and website, each opening the app that handles it.
 */
public class ContactUsFragment extends MenuItemFragment<MenuItemData> {

    public static ContactUsFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new ContactUsFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // ACTION_SENDTO with a mailto URI targets e-mail apps only; the prefix turns the bare
        // address into that URI.
        setOpens(view.findViewById(R.id.contact_email), Intent.ACTION_SENDTO, "mailto:" + getString(R.string.contact_email));
        setOpens(view.findViewById(R.id.contact_phone), Intent.ACTION_DIAL, "tel:" + getString(R.string.contact_phone));
        setOpens(view.findViewById(R.id.contact_website), Intent.ACTION_VIEW, getString(R.string.contact_website));
        return view;
    }

    /**
     * Makes a click on the view start the given action on the given URI.
     */
    static void setOpens(View view, final String action, final String uri) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's context, so the helper needs no fragment or activity
                // reference. If no installed app handles the intent, startActivity throws
                // ActivityNotFoundException.
                v.getContext().startActivity(new Intent(action, Uri.parse(uri)));
            }
        });
    }
}
