/*
 * Runs the login screen: it checks that shop, username and password are all filled in, and sends
 * the credentials to the login service. A token that is not blank counts as success. The client
 * id, username, password, token and refresh token are then stored through SpUtils, the view is
 * told, and the recurring alarm is set up. A blank token or any error reports failure to the view.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.domain.login.Authentication;
import no.obsavik.posprinters.data.domain.login.Jwt;
import no.obsavik.posprinters.data.repository.ApiRepository;
import no.obsavik.posprinters.data.service.LoginService;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.mvp.presenter.base.BaseMvpPresenter;
import no.obsavik.posprinters.mvp.view.LoginActivityMvpView;
import no.obsavik.posprinters.ui.activity.login.LoginFormState;
import no.obsavik.posprinters.utils.preference.SpUtils;
import no.obsavik.posprinters.utils.rx.DefaultSubscriber;

import org.apache.commons.lang3.StringUtils;

public class LoginActivityPresenter extends BaseMvpPresenter<LoginActivityMvpView> {
    public LoginActivityPresenter() {
        // inject dependencies
        App.getAppComponent().inject(this);
    }
    
    public void login(final String clientId, final String username, final String password) {
        // The password is masked in this log line, while the client id and username appear as
        // given.
        L.d("login() called with: clientId = [" + clientId + "], username = [" + username + "], password = [***]");

        // The request runs on an io thread and its result is handled on the main thread, where the
        // view may be updated.
        ApiRepository.getInstance()
                .obtainRetrofitService(LoginService.class)
                .login(clientId , new Authentication(username, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Jwt>() {
                    @Override
                    public void onNext(Jwt jwt) {
                        // isNotBlank rejects null, empty and whitespace-only tokens, so a token of
                        // " " counts as a failed login.
                        if (StringUtils.isNotBlank(jwt.getToken())) {
                            App context = App.getInstance();
                            SpUtils.put(context, "client_id", clientId);
                            SpUtils.put(context, "username", username);
                            SpUtils.put(context, "password", password);
                            SpUtils.put(context, "token", jwt.getToken());
                            SpUtils.put(context, "refresh_token", jwt.getRefreshToken());
                            getViewState().showLoginSuccessful();
                            // The alarm is set up only after the token and credentials have been
                            // stored.
                            App.getInstance().setupRecurringAlarm();
                        } else {
                            getViewState().showLoginFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getViewState().showLoginFailed();
                    }
                });
    }

    /**
     * Passing null tells the view the form is valid. TextUtils.isEmpty treats null as empty, so
     * with only the password empty the form state is (null, null, invalid_password), in shop,
     * username, password order.
     */
    public void loginDataChanged(String shop, String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(shop)) {
            getViewState().loginStateChanged(null);
        } else {
            // sets an error only for each field that is empty
            getViewState().loginStateChanged(new LoginFormState(
                    TextUtils.isEmpty(shop) ? Integer.valueOf(R.string.invalid_shop) : null,
                    TextUtils.isEmpty(username) ? Integer.valueOf(R.string.invalid_username) : null,
                    TextUtils.isEmpty(password) ? Integer.valueOf(R.string.invalid_password) : null));
        }
    }
}
