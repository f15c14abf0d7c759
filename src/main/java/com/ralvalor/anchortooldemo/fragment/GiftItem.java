/*
 * Holds one gift record (count, time string, gift name and giver's nickname) and can be serialized
 * apart from the list it belongs to.
 */
package com.ralvalor.anchortooldemo.fragment;

import java.io.Serializable;

class GiftItem implements Serializable {
	String count;
	String dateline;
	String name;
	String nickname;
	/**
	 * Marked transient, so serialization skips it and a deserialized item holds null here.
	 */
	final transient GiftList giftList;

	GiftItem(GiftList pGiftList) {
		giftList = pGiftList;
	}

	public String getCount() {
		return count;
	}

	public String getDate() {
		// dateline must contain a space, since otherwise indexOf gives -1 and substring throws.
		// For "day time" this returns "day".
		return dateline.substring(0, dateline.indexOf(" "));
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTime() {
		// Keeps the leading space: "day time" gives " time".
		return dateline.substring(dateline.indexOf(" "));
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
