package common;

/** String checks used by the encrypted storage. */
public final class StringUtils {
    private StringUtils() {}

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
