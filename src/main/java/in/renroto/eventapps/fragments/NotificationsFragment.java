/*
 * Shows the stored notifications newest first in a list, and opens a detail dialog for one of them
 * in two cases: when the fragment's menu data carries a notification id, or when a local broadcast
 * with an id arrives while the fragment is resumed. Each refresh reloads the whole list from
 * storage, hands it to the nested adapter and cancels all of the app's notifications in the system
 * drawer. The fragment and the adapter hold the same list object, so removing a deleted
 * notification from the fragment's list also removes it from the rows the adapter shows. The
 * receiver is registered in onResume and unregistered in onPause, so broadcasts are handled only
 * while the fragment is resumed.
 */
package in.renroto.eventapps.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;

import in.renroto.eventapps.GenericFragmentHolderActivity;
import in.renroto.eventapps.LeagueApplication;
import in.renroto.eventapps.MainActivity;
import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.NotificationMenuItemData;
import in.renroto.eventapps.notifications.Notification;
import in.renroto.eventapps.utils.Constants;
import in.renroto.eventapps.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationsFragment extends Fragment {
    private RecyclerView recyclerView;
    private View emptyView;
    private NotificationMenuItemData mNotificationMenuItemData;
    /**
     * Stays true until the notification with notificationId is found and its dialog shown; if the
     * id is not in the list, the flag stays set and a later refresh tries again.
     */
    private boolean needToShowNotificationDialog = false;
    /**
     * -1 means no notification is requested; the menu data and the broadcast both use -1 when no
     * id is present.
     */
    private long notificationId;
    /**
     * Reassigned on every refresh; row clicks and deletes index into it, so it must be the same
     * list the adapter holds.
     */
    private List<Notification> mNotifications;
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast id overwrites any pending id from the menu data; a missing extra gives
            // -1, which refreshNotifications treats as nothing to open.
            notificationId = intent.getLongExtra(Constants.DATA_KEY_NOTIFICATION_ID, -1);
            needToShowNotificationDialog = true;
            refreshNotifications();
        }
    };


    /**
     * Puts the menu data in the arguments bundle, where onCreate reads it back, so it survives the
     * system recreating the fragment.
     */
    public static NotificationsFragment newInstance(MenuItemData menuData) {
        Bundle args = new Bundle();
        args.putParcelable(Constants.DATA_KEY_MENU_DATA, menuData);

        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNotificationMenuItemData = getArguments().getParcelable(Constants.DATA_KEY_MENU_DATA);

        // An id other than -1 marks a dialog to open on the first refresh, which onResume runs.
        if (mNotificationMenuItemData != null) {
            notificationId = mNotificationMenuItemData.getNotificationId();
            if (notificationId != -1) {
                needToShowNotificationDialog = true;
            }
        }

        ((LeagueApplication) getActivity().getApplication()).getDefaultTracker().setScreenName(
                getString(mNotificationMenuItemData.getTitleResId())
        );
        ((LeagueApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.notifications_rv);
        emptyView = view.findViewById(R.id.notifications_empty_view);

        // Must run after both views are looked up, because the adapter is built with the empty
        // view.
        initViewsAndListeners();

        return view;
    }

    private void initViewsAndListeners() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutMgr);

        /**
         * Interface to receive callback when a row is clicked
         */
        final NotificationsListAdapter.NotificationViewHolder.NotificationViewHolderClickListener listener = new NotificationsListAdapter.NotificationViewHolder.NotificationViewHolderClickListener() {
            @Override
            public void onClick(Context context, int position) {
                // The position comes from the adapter, and it matches the index in mNotifications
                // because both hold the same list.
                Notification notification = mNotifications.get(position);
                showNotificationDetailDialog(getActivity(), notification);
            }
        };
        // The adapter has no list until the first refreshNotifications call in onResume supplies
        // one.
        recyclerView.setAdapter(new NotificationsListAdapter(emptyView, listener));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and paired with the unregister in onPause, so the receiver is
        // never registered twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.BROADCAST_NOTIFICATION));
        // Runs after registering, and also opens any dialog left pending by onCreate.
        refreshNotifications();
        ((MainActivity) getActivity()).setActionBarTitle(getString(mNotificationMenuItemData.getTitleResId()));
    }

    private void refreshNotifications() {
        // Loads every stored notification with no filter, ordered by timestamp descending, so the
        // newest is at index 0.
        mNotifications = Notification.find(Notification.class, null, null, null, Notification.COL_TIMESTAMP + " desc", null);
        ((NotificationsListAdapter) recyclerView.getAdapter()).setNotificationsList(mNotifications);
        // This call fires the adapter's data observer, which shows or hides the empty view for the
        // new list size.
        recyclerView.getAdapter().notifyDataSetChanged();
        //Dismiss any notifications which may be in the drawer
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Returns early when no dialog is pending or no id was given; the list and drawer are
        // still refreshed before this point.
        if (!needToShowNotificationDialog || notificationId == -1) {
            return;
        }

        // Linear search by id: if id 42 is at index 3, that row's dialog opens and the flag
        // clears; if no row matches, the flag stays true for the next refresh.
        for (int i = 0; i < mNotifications.size(); i++) {
            if (mNotifications.get(i).getId() == notificationId) {
                showNotificationDetailDialog(getActivity(), mNotifications.get(i));
                needToShowNotificationDialog = false;
                return;
            }
        }
    }


    /**
     * Builds a dialog with the title, the alert body, OK and Delete buttons, an Open link button
     * only for link actions, and a share text in the custom layout.
     */
    private void showNotificationDetailDialog(final Context context, final Notification notification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the dialog supplies its own container.
        View view = inflater.inflate(R.layout.notification_custom_popup_dialog, null);

        builder.setTitle(notification.getTitle());
        builder.setView(view);

        TextView bodyTV = (TextView) view.findViewById(R.id.notification_dialog_body_text);
        bodyTV.setText(notification.getAlert());

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The detail dialog is closed before a second dialog asks to confirm the delete.
                dialog.dismiss();
                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                builder2.setTitle(R.string.confirm);
                builder2.setMessage(R.string.notifications_dialog_message_confirm_delete);
                builder2.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (notification != null) {
                            // Removes the item from the shared list so the adapter stops showing
                            // it, deletes the stored copy, then refreshes the rows and the empty
                            // view.
                            mNotifications.remove(notification);
                            notification.delete();
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
                builder2.setNegativeButton(android.R.string.no, null);
                builder2.show();
            }
        });
        // Notifications with any other action get only OK and Delete.
        if (Notification.ACTION_OPEN_LINK_INSIDE.equals(notification.getAction()) ||
                Notification.ACTION_OPEN_LINK_OUTSIDE.equals(notification.getAction())) {
            builder.setNeutralButton(R.string.open_link, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The inside action opens the link in the holder activity's web view fragment;
                    // the outside action hands the URI to whichever app handles ACTION_VIEW.
                    if (notification.getAction().equals(Notification.ACTION_OPEN_LINK_INSIDE)) {
                        Intent intent = new Intent(context, GenericFragmentHolderActivity.class);
                        intent.putExtra(Constants.DATA_KEY_FRAGMENT_IDENTIFICATION, GenericFragmentHolderActivity.FRAGMENT_ID_WEBVIEW);
                        intent.putExtra(Constants.DATA_KEY_URL, notification.getLink());
                        context.startActivity(intent);
                    } else if (notification.getAction().equals(Notification.ACTION_OPEN_LINK_OUTSIDE)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(notification.getLink()));
                        context.startActivity(intent);
                    }
                }
            });
        }

        // The share listener is attached after create because it needs this dialog reference to
        // dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView shareTV = (TextView) view.findViewById(R.id.notification_dialog_share_text);
        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (notification != null) {
                    // Shares the alert text together with the link.
                    Utils.shareContent(context, notification.getAlert(), notification.getLink());
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, undoing the registration made in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * A static nested class, so it keeps no reference to the fragment; it shows whatever list
     * setNotificationsList gave it and toggles the empty view against that list.
     */
    public static class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationViewHolder> {
        private List<Notification> notifications;
        private View mEmptyView = null;
        /**
         * Set when the adapter is attached; setEmptyViewVisibility relies on the attach having
         * already happened.
         */
        private View mRecyclerView = null;
        /**
         * One Calendar and one formatter are reused for every row instead of being created on each
         * bind.
         */
        private final Calendar mCalendar = Calendar.getInstance();
        /**
         * Formats day and month without leading zeros, a four-digit year, and 12-hour time with an
         * AM/PM marker in the default locale.
         */
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("d-M-yyyy h:mm a", Locale.getDefault());
        private final NotificationViewHolder.NotificationViewHolderClickListener mClickListener;

        NotificationsListAdapter(View emptyView, NotificationViewHolder.NotificationViewHolderClickListener listener) {
            mEmptyView = emptyView;
            mClickListener = listener;
            // Only onChanged is overridden, so only notifyDataSetChanged updates the empty view;
            // item-range notifications would leave it as it was.
            this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    setEmptyViewVisibility();
                }
            });

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        private void setEmptyViewVisibility() {
            // A size of zero shows the empty view and hides the list; any other size does the
            // reverse.
            mEmptyView.setVisibility(notifications.size() == 0 ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(notifications.size() == 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * Stores the reference without copying it, which is why removals from the fragment's list
         * show up here.
         */
        public void setNotificationsList(List<Notification> notifications) {
            this.notifications = notifications;
        }

        @Override
        public int getItemCount() {
            // Counts the stored list directly, so it needs setNotificationsList to have run first.
            return notifications.size();
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.row_notification_item, parent, false);
            return new NotificationViewHolder(view, mClickListener);
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            Notification notification = notifications.get(position);
            holder.alertTV.setText(notification.getAlert());
            holder.titleTV.setText(notification.getTitle());
            holder.actionDescriptionTV.setText(Notification.getActionDescription(notification.getAction()));
            // The timestamp is in milliseconds since the epoch and is formatted in the device's
            // time zone.
            mCalendar.setTimeInMillis(notification.getTimestamp());
            holder.timestampTV.setText(mDateFormat.format(mCalendar.getTime()));
        }

        /**
         * Holds the four row text views and passes row clicks to the shared listener.
         */
        static class NotificationViewHolder extends RecyclerView.ViewHolder {
            final TextView alertTV;
            final TextView titleTV;
            final TextView actionDescriptionTV;
            final TextView timestampTV;
            final NotificationViewHolderClickListener listener;

            public NotificationViewHolder(View view, NotificationViewHolderClickListener listener) {
                super(view);
                alertTV = (TextView) view.findViewById(R.id.notification_row_alert);
                titleTV = (TextView) view.findViewById(R.id.notification_row_title);
                actionDescriptionTV = (TextView) view.findViewById(R.id.notification_row_click_action_description);
                timestampTV = (TextView) view.findViewById(R.id.notification_row_timestamp);
                this.listener = listener;
                // The field initializer below runs before this constructor body, so the listener
                // is already set when it is passed here.
                view.setOnClickListener(notificationClickListener);
            }

            final View.OnClickListener notificationClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is passed on with the holder's current adapter position, not the
                    // position it had when it was bound; a row being removed or refreshed has no
                    // position, and its click is dropped.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onClick(v.getContext(), getAdapterPosition());
                    }
                }
            };

            /**
             * Receives the context of the clicked view and the row's current adapter position.
             */
            public interface NotificationViewHolderClickListener {
                public void onClick(final Context context, final int position);
            }
        }
    }
}
