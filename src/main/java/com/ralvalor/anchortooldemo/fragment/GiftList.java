/*
 * Holds one page of gift records, with the count cnt and the item list, linked to the fragment
 * that asked for it through a transient field.
 */
package com.ralvalor.anchortooldemo.fragment;

import java.io.Serializable;
import java.util.ArrayList;

class GiftList implements Serializable {
	int cnt;
	ArrayList<GiftItem> logs;
	final transient GiftsFragment fragment;

	GiftList(GiftsFragment fragment) {
		this.fragment = fragment;
	}

	public int getCnt() {
		return cnt;
	}

	public ArrayList<GiftItem> getLogs() {
		return logs;
	}

	public void setLogs(ArrayList<GiftItem> logs) {
		this.logs = logs;
	}
}
