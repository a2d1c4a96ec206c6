/*
 * Empty base class with no state or behaviour, extended by DefaultAdPresenter.
 */
package app.video.ad.presenter;

public class BaseAdPresenter {
}
