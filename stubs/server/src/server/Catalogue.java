/*
 * Stand-in for the app server's catalogue: the shape of stubs/server/catalogue.json, read once by
 * Gson. Covers and clips are not in it; the server draws and serves them.
 */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class Catalogue {
    public List<Version> versions;
    public List<Course> courses;
    public List<HomeGroup> home;
    public List<Plate> comingSoon;
    public List<ShopGroup> shop;
    public List<CoinCombo> coinCombos;
    public List<MemberOffer> memberOffers;
    public List<Message> messages;
    public Map<String, Object> texts;
    public Map<String, Integer> rewards;
    public int unlockAllPercent;
    public Map<String, String> payment;
    public int pageSize;

    public static class Version {
        public long id;
        public String versionName, content;
        public int day;
        public boolean mustUpdate;
    }

    /** the first `free` episodes play without unlocking; integral is the coins for one episode */
    public static class Course {
        public long id;
        public String name;
        public int free, integral;
        public List<Video> videos;
    }

    public static class Video {
        public long id;
        public String name;
        public int lengthTime;
    }

    public static class HomeGroup {
        public int showType;
        public String groupName;
        public List<Plate> plates;
    }

    public static class Plate {
        public int id;
        public String name;
        public List<Long> courses;
    }

    public static class ShopGroup {
        public int id, type;
        public String name;
        public List<CourseCombo> combos;
    }

    public static class CourseCombo {
        public int comboId, rmb, frontRmb, preSaleFlag;
        public long contentId;
        public String name, description, titleDes;
    }

    public static class CoinCombo {
        public int id, num, rmb, extraGiveNum;
        public boolean firstCharge;
        public String des;
    }

    public static class MemberOffer {
        public int id, days, rmb;
        public String title;
    }

    public static class Message {
        public long id;
        public String title, content;
        public int day;
    }

    static Catalogue load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Catalogue.class);
        }
    }

    String text(String key) {
        Object v = texts.get(key);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    List<String> texts(String key) {
        return (List<String>) texts.get(key);
    }

    int reward(String key) {
        Integer v = rewards.get(key);
        return v == null ? 0 : v;
    }

    Course course(long id) {
        for (Course c : courses) if (c.id == id) return c;
        return null;
    }

    /** the course holding the video, or null */
    Course courseOf(long videoId) {
        for (Course c : courses) for (Video v : c.videos) if (v.id == videoId) return c;
        return null;
    }

    Video video(long id) {
        Course c = courseOf(id);
        if (c == null) return null;
        for (Video v : c.videos) if (v.id == id) return v;
        return null;
    }

    Plate plate(int id) {
        for (HomeGroup g : home) for (Plate p : g.plates) if (p.id == id) return p;
        return null;
    }

    Version latest() {
        Version best = null;
        for (Version v : versions) if (best == null || compare(v.versionName, best.versionName) > 0) best = v;
        return best;
    }

    /** compares dotted version names by their numbers: 1.10.0 is after 1.9.2 */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        if (i >= parts.length) return 0;
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
