// Stand-in for Umeng social sign-in/share (com.umeng.socialize.bean): the platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
