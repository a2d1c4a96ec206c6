/*
 * Forwards open-HTML, validation and media-player errors to an ErrorListener, each tagged with its
 * ErrorType code; start() triggers a device info upload. Every instance owns its own uploader and
 * listener.
 */
package router.download;

import app.device.report.DeviceInfoUploader;
import app.error.ErrorHandler;
import app.error.ErrorListener;
import app.video.ad.presenter.BaseAdPresenter;

public class ErrorReporter extends BaseAdPresenter {

  public DeviceInfoUploader deviceInfoUploader = new DeviceInfoUploader();
  public ErrorListener errorListener = new ErrorListener();

  public void reportOpenHtmlError(String message) {
    errorListener.onError(ErrorListener.ErrorType.OPENHTMLERROR.getCode(), message);
  }

  public void reportValidateError(String message) {
    errorListener.onError(ErrorListener.ErrorType.VALIDATEERROR.getCode(), message);
  }

  public void start() {
    deviceInfoUploader.uploadDeviceInfo();
  }

  public void reportMediaPlayerError(ErrorHandler handler) {
    // The message is handler.toString(), so a null handler throws before anything is reported.
    errorListener.onError(ErrorListener.ErrorType.MEDIAPLAYERERROR.getCode(), handler.toString());
  }
}
