// Stand-in for Umeng U-Share's SHARE_MEDIA: the share/sign-in platforms the app names.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE;

    /** The platform's lower-case name, e.g. "qq", "qzone". */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
