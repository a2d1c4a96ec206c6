package dalsaria.hangzhou.youmengpushhelper.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a custom push message. Its custom content is JSON: "text", and for an app to install its
 * "url" and "packageName"; a message without a url is a pure message.
 */
public class MessageHandler
{
	private static final MessageHandler instance = new MessageHandler();

	public static MessageHandler getInstance()
	{
		return instance;
	}

	public void handleMessage(Context context, UMessage message) throws JSONException
	{
		JSONObject custom = new JSONObject(message.custom);
		// optString gives "" for a missing url, which makes the message pure. getString below
		// throws JSONException when "text" is missing.
		String url = custom.optString("url");
		Intent intent = new Intent(context, YouMengMessageActivity.class);
		// NEW_TASK is needed to start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("text", custom.getString("text"));
		intent.putExtra("isPureMessage", TextUtils.isEmpty(url));
		intent.putExtra("url", url);
		intent.putExtra("packageName", custom.optString("packageName"));
		context.startActivity(intent);
	}
}
