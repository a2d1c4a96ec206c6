/*
 * Base for the float ads, built as a TypedSplashView over Response<AdPlacement> items. It runs a
 * permission check when given an Activity and reports each placement's ad type as its view type,
 * while subclasses register layer factories under MediaType codes.
 */
package splash;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import app.ad.preload.AdRequestCallback;
import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.MediaType;
import app.device.PermissionChecker;

/**
 * 浮层广告基类，按广告类型分发展示.
 */

public class BaseFloatAd extends TypedSplashView<Response<AdPlacement>> {

    /**
     * Base for the float ads; subclasses register layers per media type through registerFactory.
     */
    public BaseFloatAd(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequestCallback callback) {
        super(context, position, callback);
        // A Context that is not an Activity skips the permission check, because checkPermissions
        // takes an Activity.
        if (context instanceof Activity) {
            PermissionChecker.checkPermissions((Activity) context);
        }
    }

    @Override
    public int getViewType(@NonNull AdPlacement placement) {
        // The view type is the advertisement's ad type code, read by passing MediaType.UNKNOWN's
        // code to getAdType.
        return placement.requireAdvertisement().getAdType(MediaType.UNKNOWN.getCode());
    }

}
