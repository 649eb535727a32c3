package com.rd.pageindicatorview;

public final class R {
    public static final class attr {
        public static final int piv_animationDuration = 2130772271;
        public static final int piv_animationType = 2130772272;
        public static final int piv_autoVisibility = 2130772267;
        public static final int piv_count = 2130772261;
        public static final int piv_dynamicCount = 2130772262;
        public static final int piv_interactiveAnimation = 2130772270;
        public static final int piv_orientation = 2130772258;
        public static final int piv_padding = 2130772264;
        public static final int piv_radius = 2130772263;
        public static final int piv_rtl_mode = 2130772273;
        public static final int piv_scaleFactor = 2130772266;
        public static final int piv_select = 2130772260;
        public static final int piv_selectedColor = 2130772269;
        public static final int piv_strokeWidth = 2130772265;
        public static final int piv_unselectedColor = 2130772268;
        public static final int piv_viewPager = 2130772259;
    }
    public static final class id {
        public static final int auto = 2131689529;
        public static final int color = 2131689557;
        public static final int drop = 2131689558;
        public static final int fill = 2131689500;
        public static final int horizontal = 2131689555;
        public static final int none = 2131689512;
        public static final int off = 2131689564;
        public static final int on = 2131689565;
        public static final int scale = 2131689559;
        public static final int slide = 2131689560;
        public static final int swap = 2131689561;
        public static final int thinWorm = 2131689562;
        public static final int vertical = 2131689556;
        public static final int worm = 2131689563;
    }
    public static final class styleable {
        public static final int[] PageIndicatorView;
        public static final int PageIndicatorView_piv_animationDuration = 13;
        public static final int PageIndicatorView_piv_animationType = 14;
        public static final int PageIndicatorView_piv_autoVisibility = 9;
        public static final int PageIndicatorView_piv_count = 3;
        public static final int PageIndicatorView_piv_dynamicCount = 4;
        public static final int PageIndicatorView_piv_interactiveAnimation = 12;
        public static final int PageIndicatorView_piv_orientation = 0;
        public static final int PageIndicatorView_piv_padding = 6;
        public static final int PageIndicatorView_piv_radius = 5;
        public static final int PageIndicatorView_piv_rtl_mode = 15;
        public static final int PageIndicatorView_piv_scaleFactor = 8;
        public static final int PageIndicatorView_piv_select = 2;
        public static final int PageIndicatorView_piv_selectedColor = 11;
        public static final int PageIndicatorView_piv_strokeWidth = 7;
        public static final int PageIndicatorView_piv_unselectedColor = 10;
        public static final int PageIndicatorView_piv_viewPager = 1;

        static {
            PageIndicatorView = new int[]{2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273};
        }
    }
}
