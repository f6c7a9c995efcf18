/*
 * Counts down in one-second ticks and reports to the overlay service's handler. Each tick sends
 * message 1943 with the whole seconds left and the speed limit, and the finish sends 1944. While
 * the service status text equals the GPS-off warning, each tick also sends 1942 with placeholder
 * location values. Every send is skipped while the handler is null.
 */
package app.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.R;
import com.evvetra.symelix.mainService;

// count-down timer that reports its progress to the overlay
public final class CountDownReporter extends CountDownTimer
{
	public final int speedLimit;

	public CountDownReporter(int speedLimit,long millisInFuture)
	{
		super(millisInFuture,1000);
		this.speedLimit=speedLimit;
	}

	@Override
	public final void onFinish()
	{
		if (ChatHeadService.serviceMessageHandler != null)
		{
			Message msg = new Message();
			msg.what=1944;
			ChatHeadService.serviceMessageHandler.sendMessage(msg);
		}
	}

	@Override
	public final void onTick(long millisUntilFinished)
	{
		// Integer division truncates, so 4999 ms left is reported as 4 seconds.
		int iCountDownSecond = (int)millisUntilFinished / 1000;
		if (ChatHeadService.serviceMessageHandler != null)
		{
			Message msg = new Message();
			msg.what=1943;
			Bundle b = new Bundle();
			b.putInt("countDownSecond",iCountDownSecond);
			b.putInt("iCountDownSpeedLimit",speedLimit);
			msg.obj = b;
			ChatHeadService.serviceMessageHandler.sendMessage(msg);
		}
		//如果GPS沒有打開狀態, 要給予提示
		String strGPSStatus = mainService.instance.getString(R.string.report_warning_gps_off);
		// The check uses equals, so the warning is sent only when the status text exactly matches
		// the resource string.
		if (mainService.sStatus.equals(strGPSStatus)){
			if (ChatHeadService.serviceMessageHandler != null)
			{
				Message msg = new Message();
				msg.what=1942;
				Bundle b = new Bundle();
				b.putString("strLat","0");
				b.putString("strLng","0");
				b.putString("strAlt","--.- m");
				b.putString("strBearing","");
				b.putString("strSpeed",mainService.sStatus);
				msg.obj = b;
				ChatHeadService.serviceMessageHandler.sendMessage(msg);
			}
		}
	}
}
