package dalsaria.hangzhou.youmengpushhelper.push;

import android.view.View;

import com.dalsaria.flames.phrike.config.DownloadConfig;
import com.dalsaria.flames.phrike.core.DataChanger;
import com.dalsaria.flames.phrike.core.DataWatcher;
import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.flames.phrike.entity.DownloadEntry;
import com.dalsaria.flames.phrike.entity.DownloadStatus;

import app.installer.ApkInstaller;

/**
 * The message dialog's button: a pure message closes; otherwise the app at the message's url is
 * downloaded through the shared downloader, under its package name, and installed once complete.
 */
public class ConfirmClickListener extends DataWatcher implements View.OnClickListener
{
	private final YouMengMessageActivity activity;

	public ConfirmClickListener(YouMengMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// A pure message has no url, so there is nothing to download or install.
		if (activity.isPureMessage)
		{
			activity.finish();
			return;
		}
		// a process started by a push may have no SDK that has registered the downloader yet
		if (DownloadConfig.context == null)
		{
			DownloadManager.getInstance().register(null, activity.getApplicationContext());
		}
		// The observer is added before the entry, so no update for the new download can arrive
		// unobserved.
		DataChanger.getInstance().addObserver(this);
		// The package name is the entry's id, which notifyUpdate matches on.
		DownloadManager.getInstance().add(new DownloadEntry(activity.packageName, activity.url, activity.packageName,
				null, 0, null, null, null, null, null, null));
	}

	@Override
	public void notifyUpdate(DownloadEntry entry)
	{
		// Every download of the shared downloader reports here. Only this package's completed
		// entry counts, and the observer is removed before installing so the install runs once.
		if (activity.packageName.equals(entry.id) && entry.status == DownloadStatus.completed)
		{
			DataChanger.getInstance().deleteObserver(this);
			ApkInstaller.getInstance().install(entry.filePath, entry.packName);
		}
	}
}
