/*
 * Builds app download information for messages that point at an app and keeps a local history of
 * viewed messages, reporting results back to a detail screen. Types "1" and "7" take download
 * fields from the message itself and type "4" takes them from the market app details; the
 * message's openid is attached in each case. operateApp hands a prepared comb to AppInteractor.
 * MessageInteractor saves history and loads the stored list on the io scheduler, and the results
 * go to the viewer on the main thread.
 */
package com.dalsaria.flames.ui.detail;

import com.dalsaria.flames.provider.bll.interactor.comb.appcomb.AppDownloadComb;
import com.dalsaria.flames.provider.bll.interactor.comb.message.MessageDataComb;
import com.dalsaria.flames.provider.bll.interactor.contract.AppInteractor;
import com.dalsaria.flames.provider.bll.interactor.contract.MessageInteractor;
import com.dalsaria.flames.provider.bll.interactor.impl.AppInteractorImpl;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.flames.provider.dal.net.http.entity.market.DalsariaMarket;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.dal.util.TextUtil;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompat;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Holds the viewer weakly so pending requests do not keep the screen alive; an answer that
 * arrives after the screen is gone is dropped.
 */
public class MessageDetailPresenter implements MessageDetailContract.IMessageDetailPresenter {
  /**
   * saveMessageHistory and requestLocalMessageData read this with get() inside their callbacks and
   * skip the viewer call when it returns null.
   */
  private WeakReference<MessageDetailContract.IMessageDetailViewer> viewer;
  AppInteractor appInteractor;
  MessageInteractor messageInteractor;

  /**
   * Each presenter creates its own AppInteractorImpl and MessageInteractorImpl, so none are shared
   * between screens.
   */
  public MessageDetailPresenter(MessageDetailContract.IMessageDetailViewer viewer) {
    this.viewer = new WeakReference<>(viewer);
    this.appInteractor = new AppInteractorImpl();
    this.messageInteractor = new MessageInteractorImpl();
  }

  /**
   * 是否执行一个后续启动App 的行为    为null 即不执行行为
   *
   * @return application or null
   */
  public AppDownloadComb requestFormatDownloadComb(MessageData messageData, DalsariaMarket messageMarketApp) throws Exception {
    // Stays null for any type other than "1", "7" or "4". For example, type "2" passes both checks
    // and the method returns null.
    AppDownloadComb appDownloadComb = null;
    //消息类型 app
    if (TextUtil.isEquals(messageData.getType(), "1") || TextUtil.isEquals(messageData.getType(), "7")) {
      // new Integer and new Long parse strings. A missing or non-numeric appid or content length
      // throws NumberFormatException, which leaves this method through its throws clause before
      // any comb exists.
      appDownloadComb = appInteractor.requestFormatDownloadComb(new Integer(messageData.getAppid("-1")),
              messageData.getDownload_url(), messageData.getDownload_reurl(), messageData.getDownload_reurl2()
              , new Long(messageData.getContent_length()), messageData.getMd5v(), messageData.getBaoming(), messageData.getAppcode(0));

      // The openid is set as extra info on the app entity, so the built comb carries the id of the
      // message it came from.
      appDownloadComb.getAppEntity().setExtraInfo(messageData.getOpenid());
    }
    //消息类型 当贝市场
    if (TextUtil.isEquals(messageData.getType(), "4")) {
      // Type "4" offers the market app, from the market details the message carries.
      appDownloadComb = requestDalsariaMarketDownloadComb(messageData, messageMarketApp);
      appDownloadComb.getAppEntity().setExtraInfo(messageData.getOpenid());
    }
    return appDownloadComb;
  }

  //    获取当贝市场应用的下载信息
  public AppDownloadComb requestDalsariaMarketDownloadComb(MessageData messageData, DalsariaMarket messageMarketApp) throws Exception {
    // For type "4" the comb is the market app's download; for every other type it is null.
    if (TextUtil.isEquals(messageData.getType(), "4")) {
      // Every download field here comes from messageMarketApp, so callers must pass a non-null
      // market object for type "4" messages. The message supplies only the type check.
      return appInteractor.requestFormatDownloadComb(new Integer(messageMarketApp.getAppid()),
              messageMarketApp.getDownload_url(), messageMarketApp.getDownload_reurl(), messageMarketApp.getDownload_reurl2()
              , new Long(messageMarketApp.getContent_length()), messageMarketApp.getMd5v(), messageMarketApp.getBaoming(), messageMarketApp.getAppcode(0));
    }

    return null;
  }

  public void operateApp(final MessageDataComb messageDataComb) {
    // Uses the comb already stored on messageDataComb and does nothing when none was built, which
    // is the null case from requestFormatDownloadComb.
    AppDownloadComb appDownloadComb = messageDataComb.getAppDownloadComb();
    if (appDownloadComb == null) return;

    // The viewer's context is read as soon as the call starts. Each emitted comb waits 700 ms
    // before the map step and then goes through RxCompat.observableOnMain().
    appInteractor.autoNetAppOperateObservable(viewer.get().context(), appDownloadComb)
            .delay(700, TimeUnit.MILLISECONDS)
            .map(new Function<AppDownloadComb, AppDownloadComb>() {
              @Override
              public AppDownloadComb apply(AppDownloadComb appDownloadComb) throws Exception {
                //下载信息为空时按消息数据重新生成
                if (messageDataComb.getAppDownloadComb() == null) {
                  // The comb is read again from messageDataComb when an item is emitted. If it has
                  // become null since the check at the top of operateApp, a fresh comb is parsed
                  // from the message fields with the same argument order as
                  // requestFormatDownloadComb.
                  MessageData messageData = messageDataComb.getMessageData();
                  appDownloadComb = appInteractor.requestFormatDownloadComb(Integer.parseInt(messageData.getAppid("-1")),
                          messageData.getDownload_url(), messageData.getDownload_reurl(), messageData.getDownload_reurl2()
                          , Long.parseLong(messageData.getContent_length()), messageData.getMd5v(), messageData.getBaoming(), messageData.getAppcode(0));
                }
                return appDownloadComb;
              }
            })
            .compose(RxCompat.<AppDownloadComb>observableOnMain())
            .subscribe(new RxCompatObserver<AppDownloadComb>() {
              @Override
              public void onSubscribeCompat(Disposable d) {

              }

              @Override
              public void onNextCompat(AppDownloadComb appDownloadComb) {
              }
            });
  }

  //    存储消息到数据库
  public void saveMessageHistory(final MessageData messageData) {
    // The record stores the message's openid, title and type, stamped with the current wall-clock
    // time in milliseconds.
    MessageHistory messageHistory = new MessageHistory(messageData.getOpenid(), messageData.getTitle(), messageData.getType(), System.currentTimeMillis());
    // The write runs on the io scheduler and the callback runs on the main thread, so the viewer
    // is touched only on the UI thread.
    messageInteractor.saveMessageHistory(messageHistory)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RxCompatObserver<MessageHistory>() {
              @Override
              public void onSubscribeCompat(Disposable d) {

              }

              @Override
              public void onNextCompat(MessageHistory messageHistory) {
                MessageDetailContract.IMessageDetailViewer messageDetailViewer = viewer.get();
                if (messageDetailViewer != null) {
                  // This path reports true only after the interactor emits the saved record. No
                  // call with false is made here.
                  messageDetailViewer.onSaveMessageHistory(messageData, true);
                }
              }
            });
  }

  //请求数据库中消息数据
  public void requestLocalMessageData() {
    // Loads the stored message list off the main thread and passes the whole page object to the
    // viewer unchanged.
    messageInteractor.requestLocalMessageList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RxCompatObserver<ALLMessagePageData>() {
              @Override
              public void onSubscribeCompat(Disposable d) {
              }

              @Override
              public void onNextCompat(ALLMessagePageData allMessagePageData) {
                MessageDetailContract.IMessageDetailViewer messageDetailViewer = viewer.get();
                if (messageDetailViewer != null) {
                  messageDetailViewer.onRequestLocalMessageData(allMessagePageData);
                }
              }
            });
  }
}
