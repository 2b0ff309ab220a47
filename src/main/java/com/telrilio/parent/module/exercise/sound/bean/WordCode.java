/*
 * Plain mutable holder of a character string with a double score and a double reference score.
 */
package com.telrilio.parent.module.exercise.sound.bean;

public class WordCode {
    private String charText;  //输入分析字符
    private double score;      //发音分
    /**
     * Defaults to -999 until setRefScore is called, unlike score, which defaults to 0.
     */
    private double refScore = -999;

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getRefScore() {
        return refScore;
    }

    public void setRefScore(double refScore) {
        this.refScore = refScore;
    }
}
