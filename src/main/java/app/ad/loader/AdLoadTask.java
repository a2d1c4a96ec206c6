/*
 * Base for background ad loading. load stores a placement and hands this task to the dispatcher.
 * run checks the optional placement and content filters, turns the placement into a response
 * through the subclass's convert, and posts it to the listener's onAdReady on the main thread. Any
 * failure in those steps, including a filter rejection, reaches onConvertFailed on the worker
 * thread instead. Subclasses also get helpers to attach an app icon bitmap and to cache a
 * downloaded file checked by MD5.
 */
package app.ad.loader;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.filter.Filter;
import com.adsdk.core.util.net.image.AdImageLoader;
import com.adsdk.core.util.net.http.HttpDownloader;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatcher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.MainThreadDispatcher;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.executor.ThreadPools;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdContent;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AppInfo;
import app.device.Md5Hasher;
import app.net.error.ApiException;
import app.net.model.Response;

public abstract class AdLoadTask<T extends Response<AdPlacement>>
    implements AdTaskContract<AdPlacement, T>, Runnable {
  public static final String TAG = AdLoadTask.class.getSimpleName();
  public Dispatcher dispatcher;
  public AdLoadListener<AdPlacement, T> listener;
  public AdPlacement placement;
  /**
   * When either filter is null, its check is skipped and everything passes.
   */
  @Nullable public Filter<AdContent> contentFilter;
  @Nullable public Filter<AdPlacement> placementFilter;

  public abstract T convert(AdPlacement placement) throws Throwable;

  public abstract void release(T response);

  public AdLoadTask(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  private void validatePlacement(AdPlacement placement) {
    if (placementFilter != null && !placementFilter.test(placement)) {
      throw new ApiException("Advertisement validate failed");
    }
  }

  private void validateContents(AdPlacement placement) {
    if (contentFilter != null) {
      // Stops at the first rejected content; the ApiException ends the run and goes to
      // onConvertFailed.
      for (AdContent content : placement.getAdvertisement().getContents()) {
        if (!contentFilter.test(content)) {
          throw new ApiException("Advertisement content validate failed");
        }
      }
    }
  }

  public void onResponse(Response<AdPlacement> response) throws Throwable {
    // Unchecked cast: the response must really be of this task's type T.
    release((T) response);
  }

  @Override public void run() {
    // Calling run before load does nothing.
    if (placement == null) {
      return;
    }
    try {
      validatePlacement(placement);
      validateContents(placement);
      T response = convert(placement);
      postResult(response);
    } catch (Throwable throwable) {
      if (listener != null) {
        listener.onConvertFailed(throwable);
      }
    }
  }

  public void setListener(AdLoadListener listener) {
    this.listener = listener;
  }

  public final void load(AdPlacement placement) {
    this.placement = placement;
    // The dispatcher decides which thread runs this task; results still return on the main thread
    // through postResult.
    dispatcher.execute(this);
  }

  public void postResult(final T response) {
    if (listener != null) {
      // Without a listener the result is not delivered.
      MainThreadDispatcher.handler.post(new Runnable() {
        @Override public void run() {
          listener.onAdReady(response);
        }
      });
    }
  }

  public void applyExtraInfo(final Response response, AppInfo appInfo) {
    // Floating video ads never get an icon.
    if (response.getRequest().getAdvertisement().getAdPosition() == AdPosition.VIDEO_FLOAT.getId()) {
      return;
    }
    if (appInfo != null) {
      try {
        if (appInfo.getIconUrl() != null) {
          Bitmap bitmap = AdImageLoader.getInstance()
              .loadBitmap(appInfo.getIconUrl(), DalsariaAdManager.getInstance().getApplicationContext(),
                  new AdImageLoader.DownloadCallback() {

                    @Override public void onComplete() {
                    }
                  });
          // Any exception before this point leaves the response bitmap as it was, since the catch
          // ignores it.
          response.setBitmap(bitmap);
        }
      } catch (Throwable throwable) {
      }
    }
  }

  // Downloads the file if it is not cached yet and stores it only when its MD5 matches.
  public void downloadAndStore(final String md5, final String url) {
    Dispatchers.fromExecutor(ThreadPools.netExecutor).execute(new Runnable() {
      @Override public void run() {
        // A url that is already cached is not fetched again.
        if (AdImageLoader.getInstance().getFile(url) == null) {
          byte[] result = new HttpDownloader().download(url, null);
          if (result != null && result.length > 0) {
            String hash = Md5Hasher.getInstance().hash(result);
            // The match is an exact string compare, so md5 must be non-null and in the same letter
            // case as the hasher's output; a mismatch silently discards the bytes.
            if (md5.equals(hash)) {
              AdImageLoader.getInstance().getDiskCache().put(url, result);
            }
          }
        }
      }
    });
  }
}
