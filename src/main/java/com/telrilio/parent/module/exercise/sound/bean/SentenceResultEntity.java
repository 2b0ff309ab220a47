package com.telrilio.parent.module.exercise.sound.bean;

/**
 * Filled by SentenceConfig.resultJson. The three text fields hold "无" whenever no word qualifies,
 * so they are never empty strings.
 */
public class SentenceResultEntity {
    /**
     * 遗漏
     */
    public String missing = "无";
    /**
     * 重复
     */
    public String repeat = "无";
    /**
     * 不流畅
     */
    public String continuity = "无";

    /**
     * 总分
     */
    public double overall;
    /**
     * 完整度
     */
    public double integrity;
    /**
     * 准确率
     */
    public double accuracy;
    /**
     * 语调
     */
    public int intonation;
    /**
     * 流畅度
     */
    public double fluency;
    /**
     * 速度
     */
    public double speed;
    /**
     * 停顿
     */
    public int pause;

    public String points;
    /**
     * errorWord
     */
    public String errorWords;
    /**
     * 新的句子
     */
    public String resultSent;
    /**
     * 旧的句子
     */
    public String oldSent;


    // 声调类型 参考值
    public int toneref;
    // 声调类型 评测
    public int tonescore;
}
