/*
 * Tells Moxy how to create and attach the presenter behind LoginActivity's @InjectPresenter field.
 * getPresenterFields lists a single field binder. That binder builds a new LoginActivityPresenter
 * when one is needed and stores the instance Moxy hands back into target.loginPresenter.
 */
package no.obsavik.posprinters.ui.activity.login;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.LoginActivityPresenter;

public class LoginActivity$$PresentersBinder extends PresenterBinder<LoginActivity> {
    @Override
    public List<PresenterField<LoginActivity>> getPresenterFields() {
        List<PresenterField<LoginActivity>> presenters = new ArrayList<>(1);

        presenters.add(new loginPresenterBinder());

        return presenters;
    }

    public class loginPresenterBinder extends PresenterField<LoginActivity> {
        public loginPresenterBinder() {
            // Registers under the tag loginPresenter with LOCAL type, so the presenter belongs to
            // this view rather than being shared globally, and with no presenter id.
            super("loginPresenter", PresenterType.LOCAL, null, LoginActivityPresenter.class);
        }

        @Override
        public void bind(LoginActivity target, MvpPresenter presenter) {
            target.loginPresenter = (LoginActivityPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LoginActivity delegated) {
            return new LoginActivityPresenter();
        }
    }
}
