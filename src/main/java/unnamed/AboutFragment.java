/*
 * Fills the about screen: it inflates the about layout through BaseFragment.createView, then sets
 * the name view from the app_name string resource and the version view to "v" followed by the
 * version name.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.beauty.R;

/**
 * Shows the app name and version.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(container, R.layout.about);
        ((TextView) findView(R.id.tvAppName)).setText(R.string.app_name);
        ((TextView) findView(R.id.tvVersion)).setText("v" + AppInfoUtil.getVersionName(activity));
        return v;
    }
}
