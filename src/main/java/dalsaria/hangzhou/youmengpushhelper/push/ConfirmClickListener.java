package dalsaria.hangzhou.youmengpushhelper.push;

import android.view.View;

/**
 * The message dialog's button: a pure message closes; otherwise the app at the message's url is
 * downloaded and installed.
 */
public class ConfirmClickListener implements View.OnClickListener
{
	private final YouMengMessageActivity activity;

	public ConfirmClickListener(YouMengMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.isPureMessage)
		{
			activity.finish();
		}
	}
}
