package de.valvidex.core.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class IDnowFragmentManager {

    public static final int DEFAULT_CONTAINER_ID = android.R.id.content;

    private IDnowFragmentManager() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragment(IDnowBaseActivity activity, Class<T> fragmentClass) {
        if (activity == null) {
            return null;
        }
        return (T) activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public static void hideFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass) {
        Fragment fragment = findFragment(activity, fragmentClass);
        if (fragment == null || activity.isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    public static void showFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass) {
        showFragment(activity, fragmentClass, null);
    }

    public static void showFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass, Bundle args) {
        showFragment(activity, fragmentClass, args, false);
    }

    public static void showFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        showFragment(activity, fragmentClass, args, addToBackStack, 0, 0);
    }

    public static void showFragment(IDnowBaseActivity activity, Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack, int enterAnim, int exitAnim) {
        showFragment(activity, DEFAULT_CONTAINER_ID, fragmentClass, args, addToBackStack, enterAnim, exitAnim);
    }

    public static void showFragment(IDnowBaseActivity activity, int containerId, Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack, int enterAnim, int exitAnim) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        String tag = fragmentClass.getName();
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), tag);
        fragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (enterAnim != 0 || exitAnim != 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        Fragment previous = fragmentManager.findFragmentByTag(tag);
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.add(containerId != 0 ? containerId : DEFAULT_CONTAINER_ID, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        executePending(fragmentManager);
    }

    private static void executePending(FragmentManager fragmentManager) {
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException ignored) {
        }
    }
}
