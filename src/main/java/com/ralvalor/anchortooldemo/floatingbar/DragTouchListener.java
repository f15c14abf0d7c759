/*
 * Lets the user drag the floating bar by moving its overlay window with the finger. It reads and
 * writes the offsets and layout params on the service.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
	
	final FloatingChatBarService service;
	
	DragTouchListener(FloatingChatBarService service) {
		this.service = service;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int position[] = new int[2];
				service.rootView.getLocationOnScreen(position);
				// Stores where the finger sits inside the bar so the bar does not jump under it.
				// For example, with the bar at x=100 and a touch at rawX=130, the offset is 30. A
				// move to rawX=200 then puts the bar at x=170.
				service.touchOffsetX = (int) motionEvent.getRawX() - position[0];
				service.touchOffsetY = (int) motionEvent.getRawY() - position[1];
				break;
			case MotionEvent.ACTION_MOVE:
				service.layoutParams.x = (int) motionEvent.getRawX() - service.touchOffsetX;
				service.layoutParams.y = (int) motionEvent.getRawY() - service.touchOffsetY;
				service.windowManager.updateViewLayout(service.rootView, service.layoutParams);
				break;
		}
		// Returning false leaves the event unconsumed, so other handlers on the view still receive
		// it.
		return false;
	}
}
