/*
 * Wraps a list of help entries, each with a title, a description, an int type, a link and a
 * picture path.
 */
package com.ft.fat_rabbit.modle.entity;

import java.util.List;

public class HelpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String describe;
        /**
         * type is an int code whose values are not defined in this class.
         */
        private int type;
        private String link;
        private String path;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getPath() {
            return path;
        }
    }
}
