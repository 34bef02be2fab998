/*
 * Feeds a list of RankEntry rows to a ListView, one row per entry, each showing name, country,
 * score, rank and a Facebook profile picture. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a ViewHolder stored as the row's tag, so later binds
 * skip findViewById.
 */
package com.fennevan.learn.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.RankEntry;

import java.util.ArrayList;

public class RankUsersAdapter extends BaseAdapter {

    private static  LayoutInflater inflater = null;

    public ArrayList<RankEntry> users = null;
    public Context context = null;

    /**
     * Keeps the given list itself rather than a copy, and getCount reads its size on every call.
     */
    public RankUsersAdapter(Context context, ArrayList<RankEntry> persons, String person) {

        this.context = context;
        this.users = persons;
    }

    @Override
    public int getCount() {
        // A null list given to the constructor makes this throw NullPointerException.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the RankEntry, so callers must index users
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // convertView : A recycled view. You should check that this view is NOT NULL
        // and re-use it if it's possible
        ViewHolder holder = null;

        if (vi == null) { // if it's not recycled, initialize some attributes
            vi = LayoutInflater.from(context).inflate(R.layout.custom_user_rank_row, null);

            holder = new ViewHolder();

            holder.name = (TextView) vi.findViewById(R.id.txtCountryName);
            holder.country = (TextView) vi.findViewById(R.id.txtCountry);
            holder.score = (TextView) vi.findViewById(R.id.txtScore);
            holder.rank = (TextView) vi.findViewById(R.id.txtNumUsers);
            holder.picture = (ProfilePictureView) vi.findViewById(R.id.pvPic);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Every field is rebound on each call, because a recycled row still shows the values of
        // the entry it last displayed.
        RankEntry urInfo = users.get(position);

        holder.name.setText(urInfo.userName);
        holder.country.setText(urInfo.country);
        holder.score.setText(String.valueOf(urInfo.score));
        holder.rank.setText(String.valueOf(urInfo.rank));
        // The picture view takes the id as a string, so the numeric userId is converted first.
        holder.picture.setProfileId(Long.toString(urInfo.userId));

        return vi;
    }

    static class ViewHolder {
        private TextView name, country, score, rank;
        private ProfilePictureView picture;
    }
}
