/*
 * Contract each card implements: building its view, a boolean pre-start check, attach, start,
 * stop, release and detach callbacks, and update.
 */
package com.belronor.android.framework.app.ui.widget.cards;

import android.view.View;
import android.view.ViewGroup;

public interface ICard {

	public View createView(ViewGroup viewGroup);

    public boolean onPreStart();
	public void onAttach();
	public void onRelease();
	
	public void onStart();
	public void onStop();
	
	public void onDetach();
	
	public void update();
	
}
