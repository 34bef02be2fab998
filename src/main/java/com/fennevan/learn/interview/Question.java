/*
 * Holds one interview question: numeric id, question text, answer text and level, all set by the
 * constructor.
 */
package com.fennevan.learn.interview;

public class Question {
    public int id;
    public String text;
    public String answer;
    public String level;

    public Question(int id, String text, String answer, String level) {
        this.id = id;
        this.text = text;
        this.answer = answer;
        this.level = level;
    }
}
