package com.ixrodor.overwatch;

public final class R {

    public static final class attr {
        public static final int hive_animDuration = 2130903234;
        public static final int hive_color = 2130903235;
        public static final int hive_cornerRadius = 2130903236;
        public static final int hive_maxAlpha = 2130903237;
        public static final int hive_rainbow = 2130903238;
        public static final int hive_shrink = 2130903239;
    }

    public static final class string {
        public static final int app_name = 2131623966;
    }

    public static final class styleable {
        public static final int HiveProgressView_hive_animDuration = 0;
        public static final int HiveProgressView_hive_color = 1;
        public static final int HiveProgressView_hive_cornerRadius = 2;
        public static final int HiveProgressView_hive_maxAlpha = 3;
        public static final int HiveProgressView_hive_rainbow = 4;
        public static final int HiveProgressView_hive_shrink = 5;
        public static final int[] HiveProgressView = {R.attr.hive_animDuration, R.attr.hive_color, R.attr.hive_cornerRadius, R.attr.hive_maxAlpha, R.attr.hive_rainbow, R.attr.hive_shrink};
    }
}
