package dalsaria.hangzhou.youmengpushhelper.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import dalsaria.hangzhou.youmengpushhelper.util.PackageReceiver;

import org.json.JSONObject;

public class YouMengPushService extends UmengBaseIntentService
{

	private final String displayType = "custom";
	// One receiver for the process, on the application context, so that it outlives the service
	private static PackageReceiver packageReceiver;

	public YouMengPushService()
	{
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		// 接收消息
		super.onMessage(context, intent);
		try
		{
			String message = intent.getStringExtra("body");
			UMessage uMessage = new UMessage(new JSONObject(message));
			if (uMessage.display_type.equals(displayType))
			{
				MessageHandler.getInstance().handleMessage(context, uMessage);
			}
			registerPackageReceiver(context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onError(Context context, String error)
	{
		super.onError(context, error);
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		super.onRegistered(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		super.onUnregistered(context, registrationId);
	}

	private void registerPackageReceiver(Context context)
	{
		if (packageReceiver != null)
			return;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		packageReceiver = new PackageReceiver();
		context.getApplicationContext().registerReceiver(packageReceiver, intentFilter);
	}
}
