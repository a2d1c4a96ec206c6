package dalsaria.hangzhou.youmengpushhelper.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsaria.update.ActivityStack;

import dalsaria.hangzhou.youmengpushhelper.push.YouMengMessageActivity;

/**
 * Closes the open push message dialogs once a package has been installed or replaced.
 */
public class PackageReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Any installed or replaced package closes every open message dialog, not only the one
		// whose download finished.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action))
		{
			ActivityStack.getInstance().finishActivities(YouMengMessageActivity.class);
		}
	}
}
