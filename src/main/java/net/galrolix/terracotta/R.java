package net.galrolix.terracotta;

public final class R {
    private R() {
    }

    public static final class raw {
        public static int terracotta_license = 2131820561;

        private raw() {
        }
    }
}
