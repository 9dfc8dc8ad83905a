package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the host activity and the fragment's root view, so subclasses look views up with findView.
 */
public class BaseFragment extends Fragment {

    protected Activity activity;

    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Inflates layoutId with the activity's inflater, so views get the activity's theme.
     */
    protected View createView(ViewGroup container, int layoutId) {
        rootView = LayoutInflater.from(activity).inflate(layoutId, container, false);
        return rootView;
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }
}
