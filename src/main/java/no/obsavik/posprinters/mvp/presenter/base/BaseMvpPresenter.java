/*
 * Generic presenter base that adds nothing to the library presenter it extends.
 */
package no.obsavik.posprinters.mvp.presenter.base;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;

public class BaseMvpPresenter<View extends MvpView> extends MvpPresenter<View> {
}
