/*
 * Records each login view call as a command and forwards it to every attached view. Each public
 * method builds its command, hands it to mViewCommands.beforeApply, calls the same method on each
 * view, then calls afterApply. When no view is attached, the method returns before afterApply, so
 * the queued command waits to be replayed on a view that attaches later. Every command here uses
 * AddToEndStrategy, so repeated calls pile up in order and all of them are replayed.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import no.obsavik.posprinters.ui.activity.login.LoginFormState;

@SuppressWarnings("ALL")
public class LoginActivityMvpView$$State extends MvpViewState<LoginActivityMvpView> implements LoginActivityMvpView {

	@Override
	public void showLoginFailed() {
		ShowLoginFailedCommand showLoginFailedCommand = new ShowLoginFailedCommand();
		mViewCommands.beforeApply(showLoginFailedCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(LoginActivityMvpView view : mViews) {
			view.showLoginFailed();
		}

		mViewCommands.afterApply(showLoginFailedCommand);
	}

	/**
	 * Command objects are what the queue stores; apply replays the call on one view.
	 */
	public class ShowLoginFailedCommand extends ViewCommand<LoginActivityMvpView> {
		ShowLoginFailedCommand() {
			super("showLoginFailed", AddToEndStrategy.class);
		}

		@Override
		public void apply(LoginActivityMvpView mvpView) {
			mvpView.showLoginFailed();
		}
	}

	@Override
	public void showLoginSuccessful() {
		ShowLoginSuccessfulCommand showLoginSuccessfulCommand = new ShowLoginSuccessfulCommand();
		mViewCommands.beforeApply(showLoginSuccessfulCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(LoginActivityMvpView view : mViews) {
			view.showLoginSuccessful();
		}

		mViewCommands.afterApply(showLoginSuccessfulCommand);
	}

	public class ShowLoginSuccessfulCommand extends ViewCommand<LoginActivityMvpView> {
		ShowLoginSuccessfulCommand() {
			super("showLoginSuccessful", AddToEndStrategy.class);
		}

		@Override
		public void apply(LoginActivityMvpView mvpView) {
			mvpView.showLoginSuccessful();
		}
	}

	@Override
	public void loginStateChanged(LoginFormState loginState) {
		LoginStateChangedCommand loginStateChangedCommand = new LoginStateChangedCommand(loginState);
		mViewCommands.beforeApply(loginStateChangedCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(LoginActivityMvpView view : mViews) {
			view.loginStateChanged(loginState);
		}

		mViewCommands.afterApply(loginStateChangedCommand);
	}

	public class LoginStateChangedCommand extends ViewCommand<LoginActivityMvpView> {
		/**
		 * Keeps the state passed in, so a replay hands the same object to a later view.
		 */
		public final LoginFormState loginFormState;

		LoginStateChangedCommand(LoginFormState loginFormState) {
			super("loginStateChanged", AddToEndStrategy.class);
			this.loginFormState = loginFormState;
		}

		@Override
		public void apply(LoginActivityMvpView mvpView) {
			mvpView.loginStateChanged(loginFormState);
		}
	}
}
