package android.graph;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020098;
    }
    public static final class id {
    }
    public static final class layout {
        public static final int main = 0x7f030023;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0014;
        public static final int hello = 0x7f0b0042;
    }
}
