/*
 * Holds constant int arrays grouped by name inside Styleable. The class has no logic: each array
 * is a fixed list of literal values, and several values recur across arrays.
 */
package unnamed;

public final class ThemeAttrs {
    // 样式属性id数组
    public static final class Styleable {

        /**
         * final fixes only the array reference; any code that assigns an element changes the value
         * seen by every user of the array. Every array here lists its values in ascending order.
         */
        public static final int[] attrsAll = {
                2130771968,
                2130771969,
                2130771970,
                2130771971,
                2130771973,
                2130771988,
                2130771989,
                2130771990,
                2130771991,
                2130771992,
        };

        /**
         * attrsPrimary and attrsTertiary hold the same two values in the same order, so index 0
         * and index 1 refer to the same entries in both.
         */
        public static final int[] attrsPrimary = {
                2130771968,
                2130771970
        };
        public static final int[] attrsSecondary = {
                2130771968,
                2130771982
        };

        public static final int[] attrsTertiary = {
                2130771968,
                2130771970
        };

        public static final int[] attrsAccent = {
                2130771970,
                2130771977,
        };

        /**
         * attrsFooter, attrsHeader and attrsPadding each hold the same single value. They are
         * separate arrays, so editing one leaves the others unchanged.
         */
        public static final int[] attrsFooter = {
                2130771982,
        };

        public static final int[] attrsTint = {
                2130771972,
        };

        public static final int[] attrsHeader = {
                2130771982,
        };

        public static final int[] attrsBorder = {
                2130771981,
                2130771983,
                2130771984,
                2130771985,
                2130771986,
        };

        public static final int[] attrsCorner = {
                2130771978,
        };

        public static final int[] attrsRipple = {
                2130771970,
        };

        public static final int[] attrsShadow = {
                2130771970,
                2130771978,
        };

        public static final int[] attrsTitle = {
                2130771968,
                2130771969,
                2130771970,
                2130771974,
                2130771975,
                2130771993,
        };

        public static final int[] attrsPadding = {
                2130771982,
        };

        public static final int[] attrsAlpha = {
                2130771974,
        };

        public static final int[] attrsMargin = {
                2130771976,
        };

        public static final int[] attrsSize = {
                2130771976,
                2130771987,
        };
    }
}
