package miretec;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int black = 2130837512;

        public static final int purple_200 = 2130837625;

        public static final int white = 2130837653;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int background_dialog = 2130968582;

        public static final int bg_no = 2130968583;

        public static final int bg_yes = 2130968585;
    }

    public static final class id {

        private id() {
        }

        public static final int close_bt = 2131099663;

        public static final int details_webView = 2131099664;

        public static final int game_fy = 2131099675;

        public static final int game_xy = 2131099676;

        public static final int privacy_no = 2131099713;

        public static final int privacy_title = 2131099714;

        public static final int privacy_welcom = 2131099715;

        public static final int privacy_yes = 2131099716;

        public static final int text_qx = 2131099760;
    }

    public static final class layout {

        private layout() {
        }

        public static final int details_activity_layout = 2131165186;

        public static final int privacydialog_layout = 2131165198;
    }

    public static final class style {

        private style() {
        }

        public static final int MyDialog = 2131361794;

        public static final int appl = 2131361797;
    }

    public static final class xml {

        private xml() {
        }

        public static final int asfile_paths = 2131427328;
    }
}
