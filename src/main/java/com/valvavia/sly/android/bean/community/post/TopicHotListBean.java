/*
 * Holds a page of hot topics as a plain Java bean: the topics in data and the count in total, each
 * read and written through a getter and setter pair. DataBean holds one topic. Beside the topic's
 * own values it keeps lastPosition and check, which hold the topic's place while it is picked in a
 * list. The getters keep the snake_case of the fields they read, as in getDiscuss_num for
 * discuss_num.
 */
package com.valvavia.sly.android.bean.community.post;

import java.util.List;

public class TopicHotListBean {
    /**
     * Null until setData is called; getData hands back the stored list itself, not a copy.
     */
    private List<DataBean> data;
    /**
     * Stays 0 when setTotal is never called.
     */
    private int total;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A hot topic. flag is a comma-separated list of tags: 1 new, 2 hot, 3 activity.
     * lastPosition and check hold the topic's place while it is picked in a list.
     */
    public static class DataBean {
        private long id;
        private String name;
        private String avatar;
        private int discuss_num;
        private int user_num;
        /**
         * Kept as one raw string; nothing in this class splits it into separate tags.
         */
        private String flag;
        /**
         * Stays 0, and check stays false, until a list sets them with the setters.
         */
        private int lastPosition;
        private boolean check;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getDiscuss_num() {
            return discuss_num;
        }

        public void setDiscuss_num(int discuss_num) {
            this.discuss_num = discuss_num;
        }

        public int getUser_num() {
            return user_num;
        }

        public void setUser_num(int user_num) {
            this.user_num = user_num;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public int getLastPosition() {
            return lastPosition;
        }

        public void setLastPosition(int lastPosition) {
            this.lastPosition = lastPosition;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
