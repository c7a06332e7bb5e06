package com.prinetec.petlib;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static int modrinth_license = 0x7f11000b;
    }
}
