/*
 * Mirrors the nesting of the configuration file: the root holds data, data holds the nav list and
 * main_page, and each nav entry holds one page code. Nothing here fills in defaults, so any level
 * left unset stays null and a reader must check each step.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Per-qz customisation read from the configuration file: the bottom tab bar (nav) and the main
 * page. TabbarUtil also parses a saved DataBean on its own.
 */
public class CustomizationConfig implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static so it needs no outer instance and can be stored or parsed on its own.
     */
    public static class DataBean implements Serializable {
        /**
         * Tabs of the bottom bar, in display order.
         */
        private List<TabBean> nav;
        private MainPageBean main_page;

        public List<TabBean> getNav() {
            return nav;
        }

        public MainPageBean getMain_page() {
            return main_page;
        }

        /**
         * One tab of the bottom bar; page is the TabPage code.
         */
        public static class TabBean implements Serializable {
            /**
             * An int, so a tab whose page code was never filled reads as 0.
             */
            private int page;

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }
        }

        /**
         * Settings of the main page.
         */
        public static class MainPageBean implements Serializable {
        }
    }
}
