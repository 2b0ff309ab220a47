package com.telrilio.parent.module.exercise.sound.bean;

import java.util.List;

/**
 * Real-time evaluation payload: one entry per word heard so far.
 */
public class RealtimeResultEntity {
    public List<SentenceRealTimeEntity> realtime_details;
}
