/*
 * Plain data holder for one test as listed by TestLevelAdapter, which reads every field to fill a
 * row.
 */
package com.fennevan.learn.skillcheck;

public class TestRecord {
    public int testNumber;
    public int questionCount;
    /**
     * Read as a flag: TestLevelAdapter treats only the value 1 as unlocked.
     */
    public int unlocked;
    public int durationSeconds;
    public int pointsPerQuestion;

    public int attempts;
    public int bestScore;

    public TestRecord(int testNumber, int questionCount, int unlocked, int durationSeconds, int pointsPerQuestion, int attempts, int bestScore) {
        this.testNumber = testNumber;
        this.questionCount = questionCount;
        this.unlocked = unlocked;
        this.durationSeconds = durationSeconds;
        this.pointsPerQuestion = pointsPerQuestion;

        this.attempts = attempts;
        this.bestScore = bestScore;

    }
}
