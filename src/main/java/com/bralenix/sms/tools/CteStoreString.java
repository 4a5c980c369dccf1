/*
 * Keeps an ordered list of friend entries, each a map pairing a friendId with its user info.
 * addUserInfo appends entries, and getFriendInfo reads them back by position.
 */
package com.bralenix.sms.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CteStoreString {
	public List<Map<String, Object>> friendList = new ArrayList<Map<String, Object>>();

	public void addUserInfo(String friendId, Object val) {
		// Skipping nulls means a null id or value adds no entry at all.
		if (friendId == null || val == null)
			return;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("friendId", friendId);
		map.put("userInfo", val);
		friendList.add(map);
	}

	/**
	 * An index outside the list makes List.get throw IndexOutOfBoundsException.
	 */
	public Object getFriendInfo(int indx) {
		Map<String, Object> st = friendList.get(indx);
		return (st == null ? null : st.get("userInfo"));
	}
}
