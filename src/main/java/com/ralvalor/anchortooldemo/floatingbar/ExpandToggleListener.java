/*
 * Toggles the floating bar between a collapsed header-only strip and an expanded 240dp window. It
 * swaps the button drawable and resizes the overlay through the service's window manager.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.view.View;
import android.view.ViewGroup;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AnchorToolApplication;

class ExpandToggleListener implements View.OnClickListener {
	final FloatingChatBarService service;
	ExpandToggleListener(FloatingChatBarService service) {
		this.service = service;
	}
	@Override
	public void onClick(View view) {
		service.expanded = !service.expanded;
		ViewGroup.LayoutParams layout = service.rootView.getLayoutParams();
		if (service.expanded) {
			service.expandButton.setBackground(service.getApplication().getResources().getDrawable(
					R.drawable.charbar_collapse_btn));

			// The expanded height leaves room for the chat list below the header.
			layout.height = AnchorToolApplication.dpToPx(240.0F);

		} else {
			service.expandButton.setBackground(service.getApplication().getResources().getDrawable(
					R.drawable.chatbar_expand_btn));
			// This relies on createView having measured rootView; before that, the measured height
			// would be 0.
			layout.height =  service.header.getMeasuredHeight();
		}
		service.windowManager.updateViewLayout(service.rootView, layout);
	}
}
