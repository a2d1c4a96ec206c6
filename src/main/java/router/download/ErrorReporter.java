package router.download;

import app.device.report.DeviceInfoUploader;
import app.error.ErrorHandler;
import app.error.ErrorListener;
import app.video.ad.presenter.BaseAdPresenter;

public class ErrorReporter extends BaseAdPresenter {

  public DeviceInfoUploader player = new DeviceInfoUploader();
  public ErrorListener logger = new ErrorListener();

  public void reportOpenHtmlError(String message) {
    logger.onError(ErrorListener.ErrorType.OPENHTMLERROR.getCode(), message);
  }

  public void reportValidateError(String message) {
    logger.onError(ErrorListener.ErrorType.VALIDATEERROR.getCode(), message);
  }

  public void start() {
    player.uploadDeviceInfo();
  }

  public void reportMediaPlayerError(ErrorHandler handler) {
    logger.onError(ErrorListener.ErrorType.MEDIAPLAYERERROR.getCode(), handler.toString());
  }
}
