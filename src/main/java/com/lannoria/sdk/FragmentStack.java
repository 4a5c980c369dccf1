package com.lannoria.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * The back stack of the fragments shown in one container view. push/replace/pop gather the changes
 * in one transaction that commit() carries out; the fragment below the top is kept detached.
 */
public class FragmentStack {

    /**
     * Called after each commit with the size and the top fragment, which is null when the stack is
     * empty.
     */
    public interface Callback {
        void onStackChanged(int stackSize, Fragment topFragment);
    }

    private static final String STATE_SIZE = "fragment_stack_size";
    private static final String STATE_FRAGMENT = "fragment_stack_";

    private final FragmentActivity activity;
    private final FragmentManager manager;
    private final int containerId;
    private Callback callback;
    private final ArrayList<Fragment> stack = new ArrayList<Fragment>();
    /**
     * The transaction gathering changes until commit(); null when nothing is pending.
     */
    private FragmentTransaction transaction;

    private FragmentStack(FragmentActivity activity, int containerId, Callback callback) {
        this.activity = activity;
        this.manager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        this.callback = callback;
    }

    public static FragmentStack forContainer(FragmentActivity activity, int containerId, Callback callback) {
        return new FragmentStack(activity, containerId, callback);
    }

    /** Puts a new fragment on top; the one below is detached until it is popped back. */
    public void push(Class<? extends Fragment> clazz, String tag) {
        FragmentTransaction ft = transaction();
        if (!stack.isEmpty()) {
            // Detach keeps the fragment in the manager but destroys its views.
            ft.detach(top());
        }
        add(ft, clazz, tag);
    }

    /** Empties the stack and puts the new fragment as its only entry. */
    public void replace(Class<? extends Fragment> clazz, String tag) {
        FragmentTransaction ft = transaction();
        // Removes every fragment, detached ones too, in the same transaction as the add.
        for (Fragment fragment : stack) {
            ft.remove(fragment);
        }
        stack.clear();
        add(ft, clazz, tag);
    }

    /**
     * Removes the top fragment and shows the one below anew: a new instance in its place, so that
     * its views show what its onCreateView fills, not the state they had when it was detached;
     * false when there is none below.
     */
    public boolean pop(boolean commit) {
        // The last fragment is never popped, so pop never empties the stack.
        if (stack.size() <= 1) {
            return false;
        }
        FragmentTransaction ft = transaction();
        ft.remove(stack.remove(stack.size() - 1));
        // Re-created from its class and tag only. Its fields and arguments are not carried over.
        Fragment below = stack.remove(stack.size() - 1);
        ft.remove(below);
        add(ft, below.getClass(), below.getTag());
        // Pass false to gather further changes and commit them together later.
        if (commit) {
            commit();
        }
        return true;
    }

    public void commit() {
        if (transaction != null) {
            // commit() throws once the activity's state has been saved, so call this before
            // onSaveInstanceState.
            transaction.commit();
            transaction = null;
        }
        if (callback != null) {
            // Runs even with nothing pending, so a bare commit() reports the stack again.
            callback.onStackChanged(stack.size(), top());
        }
    }

    public int size() {
        return stack.size();
    }

    /** Lets go of the fragments and the callback; the activity is finishing. */
    public void destroy() {
        // A pending transaction is dropped uncommitted.
        stack.clear();
        transaction = null;
        callback = null;
    }

    public void saveState(Bundle outState) {
        // Runs committed transactions first, so every fragment in stack is in the manager and can
        // be saved.
        manager.executePendingTransactions();
        outState.putInt(STATE_SIZE, stack.size());
        for (int i = 0; i < stack.size(); i++) {
            manager.putFragment(outState, STATE_FRAGMENT + i, stack.get(i));
        }
    }

    public void restoreState(Bundle state) {
        stack.clear();
        // getInt gives 0 when nothing was saved, which leaves the stack empty.
        int size = state.getInt(STATE_SIZE);
        for (int i = 0; i < size; i++) {
            // Fragments the manager no longer has are skipped, so the stack can come back smaller
            // than saved.
            Fragment fragment = manager.getFragment(state, STATE_FRAGMENT + i);
            if (fragment != null) {
                stack.add(fragment);
            }
        }
    }

    private void add(FragmentTransaction ft, Class<? extends Fragment> clazz, String tag) {
        // A new instance with no arguments each time.
        Fragment fragment = Fragment.instantiate(activity, clazz.getName());
        ft.add(containerId, fragment, tag);
        stack.add(fragment);
    }

    private Fragment top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        return transaction;
    }
}
