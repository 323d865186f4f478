package com.alretra.learnenglish.b;

/**
 * The login-remind event: the old-user dialogs post it, MainActivity and MineFragment receive it.
 * level 1 logs in by phone with word = mobile and translation = password, 2 logs in by third
 * party, 3 is a cancel, 5 asks the mine page to refresh.
 */
public class WordEntry {
    public int level;
    public String word;
    public String translation;
}
