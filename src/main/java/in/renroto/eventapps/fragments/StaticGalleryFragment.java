/*
 * Shows the images of the entry's typed array in an auto-fitting grid, with links at matching
 * indices in a string array; tapping image i opens link i with ACTION_VIEW. The image resource ids
 * are copied into an int array before the TypedArray is recycled. After that, the adapter and the
 * click listener read only the two final arrays.
 */
package in.renroto.eventapps.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.StaticGalleryMenuItemData;

/**
 * The entry's images as a grid; choosing one opens the link at the same index.
 */
public class StaticGalleryFragment extends MenuItemFragment<StaticGalleryMenuItemData> {

    public static StaticGalleryFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new StaticGalleryFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TypedArray images = getResources().obtainTypedArray(mMenuItemData.getGalleryImageArray());
        // The ids are copied out so the TypedArray can be recycled right away. An element that is
        // not a resource gives 0.
        final int[] imageIds = new int[images.length()];
        for (int i = 0; i < imageIds.length; i++) {
            imageIds[i] = images.getResourceId(i, 0);
        }
        // recycle must come after the last getResourceId, because the TypedArray may not be read
        // once recycled.
        images.recycle();
        // Link i belongs to image i. If this array is shorter than the image array, tapping one of
        // the extra images throws ArrayIndexOutOfBoundsException.
        final String[] links = getResources().getStringArray(mMenuItemData.getGalleryImageLinksArray());

        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(GridView.AUTO_FIT);
        // The width is in pixels. With AUTO_FIT the grid fits as many columns as the width allows:
        // ignoring spacing, a 720-pixel-wide grid gets 3 columns.
        gridView.setColumnWidth(200);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imageIds.length;
            }

            @Override
            public Integer getItem(int position) {
                return imageIds[position];
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id; the adapter does not claim stable ids.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid hands back a view this adapter made earlier, and this adapter returns
                // only ImageViews, so the cast holds.
                ImageView imageView = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
                // Lets the view resize to keep the image's aspect ratio when the column width
                // scales it.
                imageView.setAdjustViewBounds(true);
                imageView.setImageResource(imageIds[position]);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
            }
        });
        return gridView;
    }
}
