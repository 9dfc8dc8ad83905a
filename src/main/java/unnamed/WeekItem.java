/*
 * Plain holder for a week title, its text and an image resource id.
 */
package unnamed;

/**
 * One row of weeks_info.
 */
public class WeekItem {
    public String weeks;
    public String info;
    public int imgId;

    public WeekItem(String weeks, String info, int imgId) {
        this.weeks = weeks;
        this.info = info;
        this.imgId = imgId;
    }
}
