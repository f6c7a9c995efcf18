package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.evvetra.symelix.ChatHeadService;

import config.AppSettings;

// moves the overlay window with the finger and saves its position
public final class DragTouchListener implements View.OnTouchListener
{
	/**
	 * Window position and raw finger position taken at ACTION_DOWN. Each move is measured from
	 * them.
	 */
	public int startWindowX;
	public int startWindowY;
	public float startRawX;
	public float startRawY;

	@Override
	public final boolean onTouch(View v,MotionEvent event)
	{
		switch(event.getAction())
		{
			// Returning true here keeps the rest of the gesture coming to this listener.
			case MotionEvent.ACTION_DOWN:
				startWindowX=ChatHeadService.layoutParams.x;
				startWindowY=ChatHeadService.layoutParams.y;
				startRawX=event.getRawX();
				startRawY=event.getRawY();
				return(true);

			case MotionEvent.ACTION_UP:
				AppSettings.prefsEditor.putInt("paramsX", ChatHeadService.layoutParams.x);
				AppSettings.prefsEditor.putInt("paramsY", ChatHeadService.layoutParams.y);
				// commit writes synchronously, so the saved position is on disk before the next
				// gesture.
				AppSettings.prefsEditor.commit();
				return(true);

			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates do not shift as the window moves. E.g. start x 100 with a
				// finger moving from 50 to 80 gives x 130.
				ChatHeadService.layoutParams.x=startWindowX + (int)(event.getRawX() - startRawX);
				ChatHeadService.layoutParams.y=startWindowY + (int)(event.getRawY() - startRawY);
				ChatHeadService.windowManager.updateViewLayout(ChatHeadService.rootView,ChatHeadService.layoutParams);
				return(true);
		}//switch
		// Other actions, such as cancel, are not consumed and do not save the position.
		return(false);
	}
}
