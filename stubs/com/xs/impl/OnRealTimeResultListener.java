// Plain stand-in for the SingSound speech-scoring SDK's engine listener: the callbacks the app implements.
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface OnRealTimeResultListener {
    void onRealTimeEval(JSONObject jsonObject);

    void onBegin();

    void onResult(JSONObject jsonObject);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] bytes, int length);

    void onRecordLengthOut();

    void onReady();

    void onUpdateVolume(int volume);

    void onPlayCompeleted();

    void onRecordStop();

    void onEnd(ResultBody resultBody);
}
