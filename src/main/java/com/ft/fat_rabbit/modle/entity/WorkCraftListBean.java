/*
 * Holds a craft tree three levels deep. data1 lists top groups, each group lists ChildBeanX
 * entries with an id, name and a clicked_two flag, and cid holds a list of integer ids. Every type
 * is Serializable, so the whole tree can travel with Java serialization.
 */
package com.ft.fat_rabbit.modle.entity;

import java.io.Serializable;
import java.util.List;

public class WorkCraftListBean implements Serializable {

    private List<DataBean1> data1;
    /**
     * An Integer list, so entries are boxed and can be null.
     */
    private List<Integer> cid;

    public List<DataBean1> getData1() {
        return data1;
    }

    public List<Integer> getCid() {
        return cid;
    }

    public static class DataBean implements Serializable {

        private String name;
        private List<List2Bean> child;

        public String getName() {
            return name;
        }

        public List<List2Bean> getChild() {
            return child;
        }

        public static class List2Bean implements Serializable {
        }
    }

    public static class DataBean1 implements Serializable {

        private String name;
        private List<ChildBeanX> child;

        public String getName() {
            return name;
        }

        public List<ChildBeanX> getChild() {
            return child;
        }

        public static class ChildBeanX implements Serializable {

            private int id;
            private String name;
            /**
             * The only mutable field in the tree. It starts false and changes only through
             * setClicked_two.
             */
            private boolean clicked_two;
            private List<ChildBean> child;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isClicked_two() {
                return clicked_two;
            }

            public void setClicked_two(boolean clicked_two) {
                this.clicked_two = clicked_two;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            /**
             * Declares no fields, so each element carries no data of its own.
             */
            public static class ChildBean implements Serializable {
            }
        }
    }
}
