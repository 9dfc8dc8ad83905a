/*
 * Swaps a fragment into one of two fixed containers and adds each swap to the back stack, so Back
 * restores the previous fragment.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.leo.beauty.R;

/**
 * Fragment switcher
 *
 */
public class FragmentSwitcher {
    public static void replaceMainFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_layout, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss commits even after the activity state is saved instead of
        // throwing; the change may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void replaceSecondaryFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_layout1, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
