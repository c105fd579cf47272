/*
 * Holds the two item groups that Gson reads from tab_menu.json; each group carries its item list
 * and the index of its selected item.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tabs and the left menu, as assets/tab_menu.json gives them.
 */
public class TabMenuConfig {
    /**
     * Both groups start out non-null, so JSON that omits bottomTab or leftMenu still gives empty
     * groups.
     */
    private Group bottomTab = new Group();
    private Group leftMenu = new Group();

    public Group getBottomTab() {
        return bottomTab;
    }

    public Group getLeftMenu() {
        return leftMenu;
    }

    public static class Group {
        /**
         * Starts as an empty list for the same reason, so a group without items can be looped
         * over.
         */
        private List<LayoutItem> items = new ArrayList<LayoutItem>();
        /**
         * 0, the first item, when the JSON omits it.
         */
        private int selectedIndex;

        public List<LayoutItem> getItems() {
            return items;
        }

        public void setItems(List<LayoutItem> items) {
            this.items = items;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }
}
