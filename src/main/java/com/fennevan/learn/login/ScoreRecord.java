package com.fennevan.learn.login;

import java.util.Comparator;

/** One country of the rank board: its name and its number of users. */
public class ScoreRecord {

    /** Puts the highest score first. */
    public static Comparator<ScoreRecord> scoreComparator = new Comparator<ScoreRecord>() {
        @Override
        public int compare(ScoreRecord a, ScoreRecord b) {
            return Integer.compare(b.score, a.score);
        }
    };

    public String name;
    public int score;

    public ScoreRecord(String name, int score) {
        this.name = name;
        this.score = score;
    }
}
