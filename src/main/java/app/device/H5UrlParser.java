/*
 * Static string helpers, chiefly parseH5Url, which extracts the value of an "h5Url" entry from a
 * comma-separated key:value string and rejects non-empty input that lacks one.
 */
package app.device;

import android.text.TextUtils;

import app.net.error.ApiException;

/**
 * H5 Url解析工具
 */
public final class H5UrlParser {

    public static boolean isEmpty(CharSequence str) {
        // Whitespace-only text counts as empty, unlike TextUtils.isEmpty.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isEqual(Object left, Object right) {
        return (left == right) || (left != null && left.equals(right));
    }

    public static String parseH5Url(final String catchedUrl) {
        String h5Url = "";
        if (!TextUtils.isEmpty(catchedUrl)) {
            String[] keyValuePairs = catchedUrl.split(",");
            for (String keyValuePair : keyValuePairs) {
                if (keyValuePair.startsWith("h5Url") && keyValuePair.contains(":")) {
                    int delimeter = keyValuePair.indexOf(':');
                    h5Url = keyValuePair.substring(delimeter + 1, keyValuePair.length());
                    break;
                }
            }
            // Non-empty input without a usable h5Url entry throws ApiException; null or empty
            // input returns "" without throwing.
            boolean matchSuccess = !TextUtils.isEmpty(h5Url);
            if (!matchSuccess) {
                throw new ApiException("clickParams or h5Url Failure to conform to specifications!");
            }
        }
        return h5Url;
    }
}
