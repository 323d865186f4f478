package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 邀请奖励记录, one page of it.
 */
public class InviteLog {
    private List<Log> list;
    private int maxPage;

    public List<Log> getList() {
        return list;
    }

    public int getMaxPage() {
        return maxPage;
    }

    /**
     * type 1 is an invitation reward, anything else a reward for a friend's recharge; time in ms.
     */
    public static class Log {
        private String name;
        private int type;
        private int integral;
        private long time;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getIntegral() {
            return integral;
        }

        public long getTime() {
            return time;
        }
    }
}
