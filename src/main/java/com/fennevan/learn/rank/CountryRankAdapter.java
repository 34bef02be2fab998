/*
 * Shows one row per ScoreRecord with a 1-based rank, the record's name and its user count.
 * Recycled rows are reused, and each drawn row slides in from below or above depending on whether
 * the list is moving down or up.
 */
package com.fennevan.learn.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.ScoreRecord;

import java.util.ArrayList;

/**
 * Lists countries with a rank number, name and number of users.
 */
public class CountryRankAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ScoreRecord> countries;

    private static LayoutInflater inflater = null;
    /**
     * Starts at 0, so the first rows drawn all slide in from below.
     */
    private int lastPosition;

    @Override
    public int getCount() {

        return countries.size();
    }


    public CountryRankAdapter(Context cntxt, ArrayList<com.fennevan.learn.login.ScoreRecord> temp) {
        context = cntxt;
        countries = temp;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the ScoreRecord.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.custom_country_rank_row, null);
        }

        ScoreRecord country = countries.get(position);

        TextView countryId = (TextView) convertView.findViewById(R.id.txtCountryId);
        TextView name = (TextView) convertView.findViewById(R.id.txtCountryName);
        TextView numUsers = (TextView) convertView.findViewById(R.id.txtNumUsers);

        // The rank shown is only the list position plus one, so records must already be in rank
        // order. Position 0 shows "1. ".
        countryId.setText(String.valueOf(position + 1) + ". ");
        name.setText(country.name);
        numUsers.setText(String.valueOf(country.numUsers));

        // For example, with lastPosition 5, position 6 starts 500 px below its place and position
        // 3 starts 500 px above it. Each then eases to 1 over 900 ms.
        convertView.setTranslationY(lastPosition <= position ? 500 : -500);
        convertView.animate()
                .setInterpolator(new DecelerateInterpolator(1.0f))
                .translationY(1)
                .setDuration(900)
                .setListener(null);

        // Keep track of the last position we looped
        lastPosition = position;

        return convertView;
    }
}
