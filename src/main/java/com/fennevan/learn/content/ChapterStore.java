/*
 * Holds the chapter lists for the basic and advanced categories in one shared instance, plus
 * per-screen state about the chapter being viewed. loadChapters reads category rows from the
 * database through a cursor and keys them by name in an insertion-ordered map. It then copies the
 * map's values into that category's list and sorts the list by level id. reset clears only the
 * per-screen fields, so lists loaded earlier survive it.
 */
package com.fennevan.learn.content;

import android.database.Cursor;
import android.util.Log;

import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.skillcheck.LevelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class ChapterStore {
    public static ChapterStore instance;
    public String category;
    public List<LevelInfo> basicChapters;
    public List<LevelInfo> advancedChapters;
    public LinkedHashMap basicChaptersByName;
    public LinkedHashMap advancedChaptersByName;
    public String chapterId;
    public String chapterName;
    public int chapterNum;
    public int chapterDisplayIndex;
    public int currentPage = 0;
    public int pageCount = 0;
    public int selectedTab = -2;
    private Cursor cursor;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ChapterStore getInstance() {
        if (instance == null) {
            instance = new ChapterStore();
            return instance;
        } else {
            return instance;
        }
    }

    public void loadChapters(DatabaseHelper db, final String category) {
        // The query goes through the static DatabaseHelper.dataHelper; a null cursor ends the load
        // early and leaves the previous lists as they were.
        Cursor c = DatabaseHelper.dataHelper.getCategoriesByLevel(category);
        List sortedLearnCat = null;

        if (c == null) {
            Log.d("demoapps_expertc", "User chapter data : getting categories failed");
            return;
        }
        LinkedHashMap learnCatMap = null;
        // A fresh map replaces the old one, so chapters no longer returned by the query do not
        // linger from an earlier load.
        if (category.equals("BAS")) {
            basicChaptersByName = null;
            basicChaptersByName = new LinkedHashMap();
            learnCatMap = basicChaptersByName;
        } else if (category.equals("ADV")) {
            advancedChaptersByName = null;
            advancedChaptersByName = new LinkedHashMap();
            learnCatMap = advancedChaptersByName;
        }

        c.moveToFirst();
        Log.d("demoapps_expertc", "User chapter data : num categories : " + c.getCount());
        for (int i = 0; i < c.getCount(); i++) {
            // Column 0 must hold an integer string; otherwise parseInt throws
            // NumberFormatException out of this method.
            LevelInfo cat = new LevelInfo(Integer.parseInt(c.getString(0)), c.getString(1), c.getString(2), 0, 0, 0, c.getString(4));
            // The map is keyed by column 1, so a repeated value replaces the earlier chapter but
            // keeps that chapter's first position in the map; the sort below sets the final order
            // regardless.
            learnCatMap.put(c.getString(1), cat);
            c.moveToNext();
        }
        Log.d("demoapps_expertc", "User chapter data : Learn Cat size : " + learnCatMap.size());
        if (category.equals("BAS")) {
            basicChapters = null;
            // The list is a new ArrayList built from the map's values, so sorting it leaves the
            // map's own order untouched.
            basicChapters = new ArrayList(learnCatMap.values());
            sortedLearnCat = basicChapters;
        } else if (category.equals("ADV")) {
            advancedChapters = null;
            advancedChapters = new ArrayList(learnCatMap.values());
            sortedLearnCat = advancedChapters;
        } else {
            sortedLearnCat = null;
        }

        Collections.sort(sortedLearnCat, new Comparator() {
            @Override
            public int compare(Object O1, Object O2) {
                LevelInfo LL = (LevelInfo) O1;
                LevelInfo LL2 = (LevelInfo) O2;
                return compareLevels(LL, LL2);
            }

            // Orders by ascending level id: for ids 5 and 2 it returns 1, which places 2 first. It
            // never returns 0.
            public int compareLevels(LevelInfo l1, LevelInfo l2) {
                if (l2.levelId < l1.levelId) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        for (int i = 0; i < sortedLearnCat.size(); i++) {
            System.out.println(((LevelInfo) sortedLearnCat.get(i)).catName + " " + ((LevelInfo) sortedLearnCat.get(i)).levelId);
        }
        c.close();
    }

    /**
     * Clears per-screen state only; the chapter lists, name maps and selectedTab are kept.
     */
    public void reset() {
        cursor = null;
        chapterId = null;
        chapterName = "";
        chapterNum = 0;
        chapterDisplayIndex = 0;
        pageCount = 0;
        currentPage = 0;
        category = "";
    }
}
