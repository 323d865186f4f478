package com.alretra.learnenglish.b;

import com.alretra.learnenglish.bean.VideoBean;

/**
 * The player's event to its list (MyPlayerView to PlayListFragment). index 1: the video ended,
 * with screen = the player's Jzvd screen (1 in the list, 2 full screen); index 2: the video must be
 * unlocked, with playCount = the video flag, startPosition = its coin price and endPosition =
 * the user's coins.
 */
public class EventPlayerViewBean {
    public int index;
    public VideoBean video;
    public int playCount;
    public int startPosition;
    public int endPosition;
    public int screen;
}
