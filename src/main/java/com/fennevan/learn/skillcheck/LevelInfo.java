/*
 * Plain data holder for one test level: its id, category id and name, question and answer counts,
 * and a description.
 */
package com.fennevan.learn.skillcheck;

/**
 * Holds the Information for an particular test Level
 */

public class LevelInfo {
    public int levelId;
    public String catId;
    public String catName;
    public int questionCount;
    public int correctCount;
    public int incorrectCount;
    public int attempts;
    public double progress;

    public String description;

    public LevelInfo(int levelId, String catId, String catName, int questionCount, int correctCount, int incorrectCount, String description) {
        this.levelId = levelId;
        this.catId = catId;
        this.catName = catName;
        this.questionCount = questionCount;
        this.correctCount = correctCount;
        this.incorrectCount = incorrectCount;
        // Attempts start at zero and progress keeps its default 0.0; neither is taken as a
        // constructor argument.
        this.attempts =0;

        this.description = description;
    }
}
