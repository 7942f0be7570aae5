// Stand-in for the UMeng share SDK, which no registry serves here: see the README.
package com.umeng.socialize.bean;

/** Stand-in for UMeng Share's SHARE_MEDIA: the platforms the app names. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SINA, QQ, QZONE,
    SMS, MORE, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE
}
