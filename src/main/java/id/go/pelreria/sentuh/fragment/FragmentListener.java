/*
 * Finds a fragment's callback: the target fragment if it implements the type, otherwise the host
 * activity if it does, otherwise the given default.
 */
package id.go.pelreria.sentuh.fragment;

import androidx.fragment.app.Fragment;

public class FragmentListener {

    public static <T> T getListener(Fragment fragment, Class<T> clazz, T defaultListener) {
        Fragment targetFragment = fragment.getTargetFragment();
        if (targetFragment != null && clazz.isAssignableFrom(targetFragment.getClass())) {
            return clazz.cast(targetFragment);
        }
        if (clazz.isAssignableFrom(fragment.getActivity().getClass())) {
            return clazz.cast(fragment.getActivity());
        }
        return defaultListener;
    }
}
