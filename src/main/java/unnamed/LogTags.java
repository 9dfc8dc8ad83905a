/*
 * Holds one shared log tag string constant.
 */
package unnamed;

public class LogTags {
    public static final String PROMOTER = "promoter";
}
