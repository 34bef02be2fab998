/*
 * Supplies the rows of a chapter list from a list of LevelInfo, with the category string "BAS" or
 * "ADV" choosing both the row layout and a numeric id base. Each row's view id encodes its level
 * id and its tag holds the one-based display index, and the list's click handler decodes both.
 */
package com.fennevan.learn.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.skillcheck.LevelInfo;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

    public Context context;
    public ChapterStore store;
    public int lastPosition;
    private List<LevelInfo> chapters;
    private String category;
    /**
     * Offset added to each level id to form the row's view id; it stays 0 for a category other
     * than "BAS" or "ADV".
     */
    int idBase = 0;
    private static LayoutInflater inflater = null;

    public ChapterListAdapter(Context c, List<LevelInfo> lessons, String category) {
        context = c;
        this.chapters = lessons;
        this.store = ChapterStore.getInstance();
        this.category = category;
        // "BAS" gives 400001 and "ADV" 500001, so a basic chapter with level id 3 gets view id
        // 400004.
        if (category.equals("BAS"))
            idBase = 400000 + 1;
        else if (category.equals("ADV"))
            idBase = 500000 + 1;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the LevelInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is; only a fresh row is inflated, from the layout that
        // matches the category.
        if (vi == null) {
            if (category.equals("BAS")) {
                vi = LayoutInflater.from(context).inflate(R.layout.custom_learn_item_bas, null);
            } else if (category.equals("ADV")) {
                vi = LayoutInflater.from(context).inflate(R.layout.custom_learn_item_adv, null);
            }
        }
        TextView txLearnId = (TextView) vi.findViewById(R.id.txtTaskId);
        TextView txLearnName = (TextView) vi.findViewById(R.id.txtTaskName);
        TextView txLearnDesc = (TextView) vi.findViewById(R.id.txtLearnContentDesc);

        LevelInfo curData = chapters.get(position);
        final String name = curData.catName;
        String desc = curData.description;

        // The id is set on every call, recycled rows included, so it always matches the chapter
        // now shown in the row.
        vi.setId(idBase + curData.levelId);

        // Position 0 shows as "1." and is stored as tag 1.
        final int displayIndex = position + 1;
        vi.setTag(displayIndex);
        txLearnId.setText(displayIndex + ".");
        txLearnName.setText(name);
        txLearnDesc.setText(desc);

        lastPosition = position;
        return vi;
    }


}
