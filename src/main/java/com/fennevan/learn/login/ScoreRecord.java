package com.fennevan.learn.login;

import java.util.Comparator;

/** One country of the rank board: its name and its number of users. */
public class ScoreRecord {

    /** Puts the country with the most users first. */
    public static Comparator<ScoreRecord> scoreComparator = new Comparator<ScoreRecord>() {
        @Override
        public int compare(ScoreRecord a, ScoreRecord b) {
            return Integer.compare(b.numUsers, a.numUsers);
        }
    };

    public String name;
    public int numUsers;

    public ScoreRecord(String name, int numUsers) {
        this.name = name;
        this.numUsers = numUsers;
    }
}
