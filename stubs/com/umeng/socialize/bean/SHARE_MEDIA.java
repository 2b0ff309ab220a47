// Plain stand-in for the Umeng share SDK's platform enum: only the platforms the app names, with the package of each platform's app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("WeChat", "com.tencent.mm"),
    WEIXIN_CIRCLE("WeChat Moments", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("Qzone", "com.tencent.mobileqq");

    private final String name;
    private final String appPackage;

    SHARE_MEDIA(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
