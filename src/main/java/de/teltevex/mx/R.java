package de.teltevex.mx;

public final class R {

    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0c001c;
    }

    public static final class style {
        private style() {}

        public static int Theme_TeltevexMx = 0x7f0d010f;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f0f0000;
    }
}
