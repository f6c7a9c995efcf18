/*
 * Drags the overlay window with the finger. Touch-down records the window's layout position and
 * the finger's raw screen position. Each move sets the position to the start plus the finger's
 * offset and lays out the root view again. Release saves the position as paramsX and paramsY.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.evvetra.symelix.ChatHeadService;

import settings.AppSettings;

// moves the overlay window with the finger and saves its position
public final class DragTouchListener implements View.OnTouchListener
{
	public int startWindowX;
	public int startWindowY;
	public float startRawX;
	public float startRawY;

	@Override
	public final boolean onTouch(View v,MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				startWindowX=ChatHeadService.params.x;
				startWindowY=ChatHeadService.params.y;
				startRawX=event.getRawX();
				startRawY=event.getRawY();
				return(true);

			case MotionEvent.ACTION_UP:
				AppSettings.editor.putInt("paramsX", ChatHeadService.params.x);
				AppSettings.editor.putInt("paramsY", ChatHeadService.params.y);
				AppSettings.editor.commit();
				return(true);

			case MotionEvent.ACTION_MOVE:
				// With start x 100 and a drag from raw x 300 to 340, the new x is 140.
				ChatHeadService.params.x=startWindowX + (int)(event.getRawX() - startRawX);
				ChatHeadService.params.y=startWindowY + (int)(event.getRawY() - startRawY);
				ChatHeadService.windowManager.updateViewLayout(ChatHeadService.rootView,ChatHeadService.params);
				return(true);
		}//switch
		return(false);
	}
}
