/*
 * Resolves the app's theme color from a saved numeric type, returning either a color int or a
 * color resource id. One lazily created instance is shared, and each getInstance call replaces its
 * context with the application context, so getInstance must run before any other method. Types 1
 * to 8 select a theme color in both lookups, and any other value falls back to the toolbar
 * background.
 */
package unnamed;

import android.content.Context;

import com.leo.beauty.R;

public class ThemeColorManager {
    private static volatile ThemeColorManager instance;

    public static ThemeColorManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance.
        if (instance == null) {
            synchronized (ThemeColorManager.class) {
                if (instance == null) {
                    instance = new ThemeColorManager();
                }
            }
        }

        // Runs on every call, not only on creation, so the most recent caller's application
        // context is the one kept.
        instance.context = context.getApplicationContext();
        return instance;
    }

    Context context;

    private ThemeColorManager() {

    }

    public int getSavedThemeColor() {
        // An unset preference defaults to type 1, the pink theme.
        int type = PrefsUtil.getInt(context, "key_theme_color", 1);
        return getThemeColor(type);
    }

    public int getThemeColor(int type) {
        int color;
        switch (type) {
            case 1:
                color = getColor(R.color.theme_pink);
                break;
            case 2:
                color = getColor(R.color.theme_purple);
                break;
            case 3:
                color = getColor(R.color.theme_blue);
                break;
            case 4:
                color = getColor(R.color.theme_teal);
                break;
            case 5:
                color = getColor(R.color.theme_cyan);
                break;
            case 6:
                color = getColor(R.color.theme_green);
                break;
            case 7:
                color = getColor(R.color.theme_orange);
                break;
            case 8:
                color = getColor(R.color.theme_brown);
                break;
            default:
                color = getColor(R.color.toolbar_bg);
                break;
        }
        return color;
    }

    public int getColor(int colorId) {
        return context.getResources().getColor(colorId);
    }


    /**
     * Mirrors getThemeColor's mapping but returns the resource id, so the two switches must stay
     * in sync. For example, type 3 gives R.color.theme_blue, while type 0 or 9 keeps
     * R.color.toolbar_bg.
     */
    public int getThemeColorRes(int type) {
        int res = R.color.toolbar_bg;
        switch (type) {
            case 1:
                res = R.color.theme_pink;
                break;
            case 2:
                res = R.color.theme_purple;
                break;
            case 3:
                res = R.color.theme_blue;
                break;
            case 4:
                res = R.color.theme_teal;
                break;
            case 5:
                res = R.color.theme_cyan;
                break;
            case 6:
                res = R.color.theme_green;
                break;
            case 7:
                res = R.color.theme_orange;
                break;
            case 8:
                res = R.color.theme_brown;
                break;
        }
        return res;
    }

    public int getSavedThemeColorRes() {
        int type = PrefsUtil.getInt(context, "key_theme_color", 1);
        return getThemeColorRes(type);
    }
}
