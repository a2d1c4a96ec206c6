package ad.container.ui.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.preload.AdRequestCallback;
import splash.SplashAppView;

/**
 * The exit container: the app list in the exit dialog, or an image ad with the exit buttons, as
 * SplashAppView lays them out; as an exit ad it marks the exit showing and pauses the downloads
 * when it ends.
 */
public class ExitImageVideoView extends SplashAppView {

    /**
     * All three arguments go straight to SplashAppView; this class adds no state or behaviour of
     * its own.
     */
    public ExitImageVideoView(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        super(context, position, callback);
    }
}
