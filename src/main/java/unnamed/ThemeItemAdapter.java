/*
 * Adapts a list of ThemeItem to a grid or list. Each cell is theme_item, with the item's drawable
 * in ivColor and tvSelected shown only for items flagged selected. Recycled views are reused, and
 * both views are set on every bind, so a recycled cell never keeps the previous item's image or
 * mark. Item ids are positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.leo.beauty.R;

import java.util.List;

/**
 * Shows each theme color as its circle; the selected one carries a check mark.
 */
public class ThemeItemAdapter extends BaseAdapter {
    private Context context;
    private List<ThemeItem> items;

    public ThemeItemAdapter(Context context, List<ThemeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false);
        }
        ThemeItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.ivColor)).setImageResource(item.resId);
        // GONE rather than INVISIBLE, so the unmarked cell takes no space for the mark.
        convertView.findViewById(R.id.tvSelected).setVisibility(item.selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
