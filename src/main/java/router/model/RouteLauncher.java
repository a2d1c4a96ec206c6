/*
 * Turns a RouterInfo into an Android Intent and fires it. buildIntent sets the target by
 * intentType (package, data URI or explicit component), then adds categories, flags and typed
 * extras, using buildBundle for nested "bundle" arguments. launch then sends the intent by
 * startType as an activity, broadcast or service. A missing RouterInfo or an empty package name
 * yields no intent, and nothing is launched.
 */
package router.model;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.List;

import app.device.CollectionUtils;
import app.device.H5UrlParser;

public class RouteLauncher {
    public RouteLauncher() {
    }

    public static void launch(Context context, RouterInfo routerInfo) {
        // buildIntent runs outside the try, so a NumberFormatException from a malformed numeric
        // argument reaches the caller.
        Intent intent = buildIntent(routerInfo);
        if (intent != null) {
            try {
                // startType values outside 0 to 3 match no case, so the intent is built but never
                // sent.
                switch(routerInfo.getStartType()) {
                    case 0:
                        // only start when some activity can handle the intent
                        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            // addFlags ORs this flag onto any flags buildIntent set rather than
                            // replacing them. Case 2 adds nothing, so it relies on the RouterInfo
                            // flags or on the context being an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                    case 1:
                        context.sendBroadcast(intent);
                        break;
                    case 2:
                        context.startActivity(intent);
                        break;
                    case 3:
                        // Unlike case 0, no resolve check is made before starting the service.
                        context.startService(intent);
                }
            } catch (ActivityNotFoundException | SecurityException e) {
                return;
            }
        }

    }

    /**
     * Returns null when routerInfo is null or its package name is empty; otherwise it always
     * returns a non-null intent, because intentType 1 falls back to a blank one.
     */
    public static Intent buildIntent(RouterInfo routerInfo) {
        if (routerInfo == null) {
            return null;
        } else {
            String packageName = routerInfo.getPackageName();
            String[] categories = routerInfo.getCategories();
            Integer flags = routerInfo.getFlags();
            if (H5UrlParser.isEmpty(packageName)) {
                return null;
            } else {
                RouterInfo.ActionObject actionObject = routerInfo.getActionObject();
                String action;
                // A missing actionObject counts as an empty action, so no action is set;
                // intentType 2 and 3 still read from actionObject and fail if it is null.
                if (actionObject == null) {
                    action = "";
                } else {
                    action = actionObject.getActionString();
                }

                Intent intent = new Intent();
                if (!H5UrlParser.isEmpty(action)) {
                    intent.setAction(action);
                }

                // intentType 0, or any other unmatched value, leaves the intent with only its
                // optional action.
                switch(routerInfo.getIntentType()) {
                    case 1:
                        if (H5UrlParser.isEmpty(action)) {
                            // With no action, intentType 1 swaps in the package's launcher intent
                            // from the application context, or a blank intent if the package has
                            // none. Either way, the package is then pinned with setPackage.
                            intent = DalsariaAdManager.getInstance().getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent == null) {
                                intent = new Intent();
                            }
                        }

                        intent.setPackage(packageName);
                        break;
                    case 2:
                        // Only the data URI is set here; the package name passed the early check
                        // but is not put on this intent.
                        intent.setData(Uri.parse(actionObject.getActionUri()));
                        break;
                    case 3:
                        String className = actionObject.getComponentString();
                        // Explicit target made of packageName plus the class name from
                        // componentString, e.g. "a.b" with "a.b.Main".
                        intent.setComponent(new ComponentName(packageName, className));
                }

                if (categories != null) {
                    for (String category : categories) {
                        intent.addCategory(category);
                    }
                }

                // setFlags replaces all existing flags, including a launcher intent's own flags
                // from intentType 1. A null or non-positive value leaves them unchanged.
                if (flags != null && flags > 0) {
                    intent.setFlags(flags);
                }

                List<RouterInfo.PactData> args = routerInfo.getArgs();
                if (!CollectionUtils.isEmpty(args)) {
                    // Each argument becomes an extra of its declared type, e.g. key "count", type
                    // "int", value "3" gives an int extra of 3. Unknown types are skipped, and
                    // non-numeric int or long values throw NumberFormatException.
                    for (RouterInfo.PactData data : args) {
                        String valueType = data.getValueType();
                        if (H5UrlParser.isEqual(valueType, "string")) {
                            intent.putExtra(data.getKey(), data.getValue());
                        } else if (H5UrlParser.isEqual(valueType, "int")) {
                            intent.putExtra(data.getKey(), Integer.parseInt(data.getValue()));
                        } else if (H5UrlParser.isEqual(valueType, "boolean")) {
                            intent.putExtra(data.getKey(), Boolean.parseBoolean(data.getValue()));
                        } else if (H5UrlParser.isEqual(valueType, "long")) {
                            intent.putExtra(data.getKey(), Long.valueOf(data.getValue()));
                        } else if (H5UrlParser.isEqual(valueType, "bundle")) {
                            intent.putExtra(data.getKey(), buildBundle(data.getBundleValue()));
                        }
                    }
                }

                return intent;
            }
        }
    }

    /**
     * Handles only string, int and boolean entries, so long or nested bundle values inside a
     * bundle are dropped. A null list throws NullPointerException in the for-each.
     */
    public static Bundle buildBundle(List<RouterInfo.PactData> list) {
        Bundle bundle = new Bundle();
        for (RouterInfo.PactData data : list) {
            String valueType = data.getValueType();
            if (H5UrlParser.isEqual(valueType, "string")) {
                bundle.putString(data.getKey(), data.getValue());
            } else if (H5UrlParser.isEqual(valueType, "int")) {
                bundle.putInt(data.getKey(), Integer.parseInt(data.getValue()));
            } else if (H5UrlParser.isEqual(valueType, "boolean")) {
                bundle.putBoolean(data.getKey(), Boolean.parseBoolean(data.getValue()));
            }
        }

        return bundle;
    }
}
