// Plain stand-in for the SingSound speech-scoring SDK's request-id callback.
package com.xs.impl;

public interface EvalReturnRequestIdCallback {
    void onGetEvalRequestId(String requestId);
}
