/*
 * Generic wrapper holding an int re, a word string, a session id, a payload of type T and a
 * VersionModelBean with version details. All state sits in private fields behind plain getters and
 * setters, and nothing is checked or derived. toString prints every field and hands off to the
 * payload and the nested bean for their parts.
 */
package com.alretra.learnenglish.bean;

public class BaseBean<T> {
    /**
     * re : 1
     * word :
     * sessionId : xxxxx
     * data : list对象
     */

    private int re;
    private String word;
    private String sessionId;
    /**
     * Payload whose type is chosen by the type argument; a BaseBean<ComboPackage>, for example,
     * holds a ComboPackage here. It is null until set.
     */
    private T data;
    private VersionModelBean versionModel;

    @Override
    public String toString() {
        // String concatenation calls toString on versionModel and data, so a nested
        // VersionModelBean prints through its own toString and a null field prints as null.
        return "BaseBean{" +
                "re=" + re +
                ", word='" + word + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", versionModel=" + versionModel +
                ", data=" + data +
                '}';
    }

    public VersionModelBean getVersionModel() {
        return versionModel;
    }

    public void setVersionModel(VersionModelBean versionModel) {
        this.versionModel = versionModel;
    }

    public int getRe() {
        return re;
    }

    public void setRe(int re) {
        this.re = re;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Static nested class with public fields and no accessors, so instances can exist without any
     * BaseBean.
     */
    public static class VersionModelBean {
        /**
         * version : 1,
         * type : 2,
         * membershipFlag: 1,
         * isLittleUpdate : true
         */
        public String version;
        public int type;
        public int membershipFlag;
        public boolean isLittleUpdate;

        @Override
        public String toString() {
            return "VersionModelBean{" +
                    "version='" + version + '\'' +
                    ", type=" + type +
                    ", membershipFlag=" + membershipFlag +
                    ", isLittleUpdate=" + isLittleUpdate +
                    '}';
        }
    }
}
