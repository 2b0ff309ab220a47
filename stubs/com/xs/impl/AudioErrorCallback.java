// Plain stand-in for the SingSound speech-scoring SDK's recording-error callback.
package com.xs.impl;

public interface AudioErrorCallback {
    void onAudioError(int errorCode);
}
