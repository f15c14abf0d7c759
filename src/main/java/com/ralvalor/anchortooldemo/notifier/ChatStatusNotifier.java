/*
 * Lazily created singleton Observable that broadcasts chat events as Bundles, each carrying an
 * "operation" code. One kind carries online counts, the other barrage JSON text.
 */
package com.ralvalor.anchortooldemo.notifier;

import android.os.Bundle;

import java.util.Observable;

public class ChatStatusNotifier extends Observable {
	private static ChatStatusNotifier instance;
	
	private int onlinePerson;
	
	private ChatStatusNotifier() {
		
	}
	
	public static ChatStatusNotifier getInstance() {
		if (instance == null) instance = new ChatStatusNotifier();
		return instance;
	}
	
	public void updateOnlinePerson(int onlinePerson) {
		// The stored count only rises, keeping the peak, but the broadcast carries the incoming
		// value. With 50 stored and 40 received, 50 stays stored while observers get 40.
		if (getOnlinePerson() <= onlinePerson) {
			setOnlinePerson(onlinePerson);
		}
		// Observable delivers nothing unless setChanged is called first. Delivery is synchronous
		// on the caller's thread.
		setChanged();
		Bundle msg = new Bundle();
		msg.putInt("operation", 1002);
		msg.putInt("onlinePerson", onlinePerson);
		notifyObservers(msg);
	}
	
	public void sendBarrage(String barrage) {
		setChanged();
		Bundle msg = new Bundle();
		msg.putInt("operation", 1003);
		msg.putString("barrage", barrage);
		notifyObservers(msg);
	}

	public int getOnlinePerson() {
		return onlinePerson;
	}

	public void setOnlinePerson(int onlinePerson) {
		this.onlinePerson = onlinePerson;
	}

	@Override
	public void notifyObservers(Object data) {
		super.notifyObservers(data);
	}
	
	
}
