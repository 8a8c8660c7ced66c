package com.welterix.tv.shop.ui._bean;

import java.util.List;

/**
 * A province of assets/area.json, with its cities and their areas.
 */
public class Bean_BaseAddress {

    private String areaName;
    /**
     * Named as the JSON key. Gson matches fields by name, so a renamed field stays null.
     */
    private List<ChildernBeanX> childern;

    public String getAreaName() {
        return areaName;
    }

    public List<ChildernBeanX> getChildern() {
        return childern;
    }

    /** A city. */
    public static class ChildernBeanX {

        private String areaName;
        /**
         * Null when the city entry has no childern key.
         */
        private List<ChildernBean> childern;

        public String getAreaName() {
            return areaName;
        }

        public List<ChildernBean> getChildern() {
            return childern;
        }

        /** An area (district) of the city; its id is what the address is saved with. */
        public static class ChildernBean {

            private String areaName;
            private String areaId;

            public String getAreaName() {
                return areaName;
            }

            /**
             * A string as the JSON gives it. This is the value an address is saved with.
             */
            public String getAreaId() {
                return areaId;
            }
        }
    }
}
