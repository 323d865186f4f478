/*
 * Holds a lookup from SHARE_MEDIA ordinals to small case numbers, filled once when the class
 * loads.
 */
package com.alretra.learnenglish.player;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Maps SHARE_MEDIA values to switch case indices.
 */
public final class ShareMediaSwitchMap {
    /**
     * The array is sized to the enum's value count. WEIXIN maps to 1, WEIXIN_CIRCLE to 2, QQ to 3
     * and QZONE to 4, and every other value stays 0.
     */
    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA = new int[SHARE_MEDIA.values().length];

    static {
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN_CIRCLE.ordinal()] = 2;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.QQ.ordinal()] = 3;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.QZONE.ordinal()] = 4;
    }
}
