package com.melmemex.http;

public final class R {

    private R(){}
}
