/*
 * Binds the maps built by NotificationActivity.loadNotifications to list rows showing title,
 * message and date. A tap on a row, or on its dismiss text, is forwarded to
 * NotificationActivity.onItemClicked. The adapter works on the caller's list directly, so
 * removeItem and clearItems change the activity's notifications list.
 */
package com.fennevan.learn.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.expertc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends BaseAdapter
{
    /**
     * Position of the row bound most recently by getView.
     */
    public int lastPosition;
    private static LayoutInflater inflater = null;
    public Context context;
    private ArrayList<HashMap<String, String>> items;

    public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> items)
    {
        this.context = context;
        this.items = items;
    }

    public int getCount()
    {
        return items.size();
    }

    /**
     * Returns the position index, not the notification map.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Reuses convertView when one is given. The listeners are set again on every bind, so a
     * recycled row calls back with its new position and id.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_notification_list_row, null);
        }
        TextView notifyTitleText = (TextView)convertView.findViewById(R.id.txtCountryName);
        TextView notifyMsgText = (TextView)convertView.findViewById(R.id.txtContentNotification);
        TextView notifyDateText = (TextView)convertView.findViewById(R.id.txtNotifyDate);
        TextView dismissNotifyText = (TextView)convertView.findViewById(R.id.txtDismissNotify);
        HashMap<String, String> notification = items.get(position);
        // loadNotifications stores the id as a decimal string. A value that is not an integer
        // makes parseInt throw here.
        final int notifyId = Integer.parseInt(notification.get("notifyId"));
        final String activityName = notification.get("activityName");
        String dateTime = notification.get("dateTime");
        notifyTitleText.setText(notification.get("title"));
        notifyMsgText.setText(notification.get("message"));
        notifyDateText.setText(dateTime);
        // Both handlers cast context to NotificationActivity, so this adapter needs that activity
        // as its context.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                System.out.println("actiivty : " + activityName);
                ((NotificationActivity)context).onItemClicked(activityName, notifyId, position, false);
            }
        });
        dismissNotifyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                ((NotificationActivity)context).onItemClicked(activityName, notifyId, position, true);
            }
        });
        lastPosition = position;
        return convertView;
    }


    /**
     * Removes by index from the shared list. The caller must then call notifyDataSetChanged, as
     * onItemClicked does.
     */
    public void removeItem(int index)
    {
        items.remove(index);
    }

    public void clearItems() {
        items.clear();
    }
}
