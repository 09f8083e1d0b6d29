/*
 * Declares the three callbacks a login screen exposes to its presenter and generated view state.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.MvpView;

import no.obsavik.posprinters.ui.activity.login.LoginFormState;

public interface LoginActivityMvpView extends MvpView {
    void loginStateChanged(LoginFormState loginState);
    void showLoginFailed();
    void showLoginSuccessful();
}
