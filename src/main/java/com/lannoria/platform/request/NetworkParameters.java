/*
 * Holds an ordered list of request parameters as two parallel lists, with each key and its value
 * at the same index and duplicate keys allowed. Requests fill it with add, merge other sets with
 * addAll, and turn the values into a signature string with a buildSign variant. Every variant
 * joins the values in insertion order and never includes the keys.
 */
package com.lannoria.platform.request;

import java.util.ArrayList;

public class NetworkParameters {
    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER" ;

    private ArrayList<String> mKeys = new ArrayList<String>();
    private ArrayList<String> mValues = new ArrayList<String>();

    /**
     * A null value drops the whole pair, so the key is not sent at all.
     */
    public void add(String key, String value) {
        if (value != null) {
            mKeys.add(key);
            mValues.add(value);
        }
    }

    public void add(String key, int value) {
        mKeys.add(key);
        mValues.add(String.valueOf(value));
    }

    public void add(String key, long value) {
    	mKeys.add(key);
        mValues.add(String.valueOf(value));
    }

    /**
     * Only the first entry with this key is removed; later duplicates stay.
     */
    public void remove(String key) {
        int firstIndex = mKeys.indexOf(key);
        if (firstIndex >= 0) {
            mKeys.remove(firstIndex);
            mValues.remove(firstIndex);
        }
    }

    /**
     * A negative index is not checked and makes ArrayList.remove throw.
     */
    public void remove(int i) {
    	if (i < mKeys.size()) {
    		mKeys.remove(i);
            mValues.remove(i);
    	}
    }

    private int getLocation(String key) {
        return mKeys.contains(key) ? mKeys.indexOf(key) : -1;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter these parameters.
     */
    public ArrayList<String> getKeys() {
        return mKeys;
    }

    public ArrayList<String> getValues() {
        return mValues;
    }
    
    /**
     * An out-of-range position gives an empty string here, while getValue gives null.
     */
    public String getKey(int location) {
        return (location >= 0 && location < mKeys.size()) ? mKeys.get(location) : "";
    }

    public String getValue(String key) {
        int index = getLocation(key);
        return (index >= 0 && index < mKeys.size()) ? mValues.get(index) : null;
    }

    public String getValue(int location) {
        return (location >= 0 && location < mKeys.size()) ? mValues.get(location) : null;
    }

    public int size() {
        return mKeys.size();
    }

    /**
     * Goes through add, so a key already present appears twice; the shown callers remove gameId
     * first to avoid this.
     */
    public void addAll(NetworkParameters params) {
        for (int i = 0; i < params.size(); i++) {
            add(params.getKey(i), params.getValue(i));
        }
    }

    /**
     * Appends the lists directly, bypassing the null check in add.
     */
    public void copyFrom(NetworkParameters params) {
        mKeys.addAll(params.getKeys());
        mValues.addAll(params.getValues());
    }

    public void clear() {
        mKeys.clear();
        mValues.clear();
    }

    /**
     * Each value is followed by '.', then SIGN_KEY is appended. For example, values 1 and abc give
     * "1.abc." followed by SIGN_KEY, and with no entries the result is SIGN_KEY alone.
     */
    public String buildSign() {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < mKeys.size(); i++) {
        	buf.append(mValues.get(i)).append('.');
        }
        buf.append(SIGN_KEY);

        return buf.toString();
    }

    /**
     * Works like buildSign but puts '#' after each value.
     */
    public String buildNewSign() {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < mKeys.size(); i++) {
        	buf.append(mValues.get(i)).append('#');
        }
        buf.append(SIGN_KEY);

        return buf.toString();
    }

    /**
     * Works like buildNewSign, with a caller-supplied key in place of SIGN_KEY.
     */
    public String buildSign(String key) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < mKeys.size(); i++) {
        	buf.append(mValues.get(i)).append('#');
        }
        buf.append(key);

        return buf.toString();
    }

    public String buildSign(char split, String key) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < mKeys.size(); i++) {
        	buf.append(mValues.get(i)).append(split);
        }
        buf.append(key);

        return buf.toString();
    }
}
