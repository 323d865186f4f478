/*
 * Lookup table from a SHARE_MEDIA constant's ordinal to a small case number: WEIXIN is 1,
 * WEIXIN_CIRCLE 2, QQ 3 and QZONE 4. Every other platform reads 0 because the array starts
 * zero-filled. The array is sized from values(), so any ordinal indexes it.
 */
package com.alretra.learnenglish.ui.message;

import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Metadata;

@Metadata(
   k = 3,
   mv = {1, 1, 11},
   bv = {1, 0, 2}
)
public final class SharePlatformMapping {
    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA = new int[SHARE_MEDIA.values().length];

    static {
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN_CIRCLE.ordinal()] = 2;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.QQ.ordinal()] = 3;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.QZONE.ordinal()] = 4;
    }
}
