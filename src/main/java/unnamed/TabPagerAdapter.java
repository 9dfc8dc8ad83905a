/*
 * Backs the main pager with fragments. Position 0 builds an IndexFragment that lists the weeks
 * from WeekInfoDb; any other position builds a WeekFragment for that tab's title. Tapping row n of
 * the index moves MainActivity's viewPager to page n+1, so the index's row order has to match
 * tabTitles from position 1 on. Each WeekFragment looks its text up by title, attaches a
 * channel-chosen ad provider to its view, and destroys the ad when its view goes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.leo.beauty.MainActivity;
import com.leo.beauty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 is the category index; page n shows the week titled tabTitles[n].
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count and titles both come from this array; tabTitles[0] titles the index page.
     */
    private String[] tabTitles;

    public TabPagerAdapter(FragmentManager fm, Context context, String[] tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new IndexFragment();
        }
        // Only the title travels in the arguments; the text is read when the view is built, so a
        // page the state adapter recreates reloads it from the database.
        return WeekFragment.newInstance(tabTitles[position]);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Lists the weeks; choosing one shows its page, which follows the index page.
     */
    public static class IndexFragment extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = createView(container, R.layout.week_index);
            List<String> weeks = new ArrayList<String>();
            // One list row per database entry, in the order getWeekInfoList returns them.
            for (WeekItem item : WeekInfoDb.getWeekInfoList(activity)) {
                weeks.add(item.weeks);
            }
            ListView listView = (ListView) findView(R.id.weekList);
            // Each row uses left_menu_item with the text placed in tvDesc.
            listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.left_menu_item, R.id.tvDesc, weeks));
            // Row p opens pager page p+1, since page 0 is this index; the third row (p=2) opens
            // page 3. The cast requires the host to be MainActivity.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((MainActivity) activity).viewPager.setCurrentItem(position + 1);
                }
            });
            return v;
        }
    }

    /**
     * Shows one week's text and the channel's banner below it.
     */
    public static class WeekFragment extends BaseFragment {
        private AdProvider adProvider;

        static WeekFragment newInstance(String week) {
            WeekFragment fragment = new WeekFragment();
            Bundle args = new Bundle();
            args.putString("week", week);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = createView(container, R.layout.week_info);
            // A title with no matching row leaves tvInfo as the layout set it, but the banner
            // still loads.
            WeekItem item = WeekInfoDb.findWeekInfo(activity, getArguments().getString("week"));
            if (item != null) {
                ((TextView) findView(R.id.tvInfo)).setText(item.info);
            }
            // The provider is chosen by the app's channel and bound to this page's root view
            // before loadAd.
            adProvider = AdProviderFactory.createProvider(activity, AppInfoUtil.getChannel(activity));
            adProvider.bindAdView(v);
            adProvider.loadAd();
            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the ad together with the view; the next onCreateView builds a new provider.
            adProvider.destroyAd();
        }
    }
}
