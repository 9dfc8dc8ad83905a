package unnamed;

/**
 * One theme color choice: its key_theme_color value and the circle drawn for it.
 */
public class ThemeItem {
    public int colorId;
    public int resId;
    public boolean selected;

    public ThemeItem(int colorId, int resId, boolean selected) {
        this.colorId = colorId;
        this.resId = resId;
        this.selected = selected;
    }
}
