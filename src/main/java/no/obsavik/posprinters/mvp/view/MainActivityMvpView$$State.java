/*
 * Queues every main-screen view call as a command and forwards it to each attached view, so a view
 * that attaches later can be brought up to date by replaying the queue. Each method builds a
 * command holding its arguments, passes it to mViewCommands.beforeApply, calls the same method on
 * every view, then calls afterApply. If no view is attached, the method returns before afterApply
 * and the command stays in the queue. The strategy given to each command's constructor decides
 * what the queue keeps: page switches, subtitles and progress calls accumulate, messages are
 * one-shot, and the connection state keeps only its newest value.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

@SuppressWarnings("ALL")
public class MainActivityMvpView$$State extends MvpViewState<MainActivityMvpView> implements MainActivityMvpView {

	@Override
	public void showDefaultPrinterPage() {
		ShowDefaultPrinterPageCommand showDefaultPrinterPageCommand = new ShowDefaultPrinterPageCommand();
		// beforeApply runs first, so the command is queued even when no view is attached.
		mViewCommands.beforeApply(showDefaultPrinterPageCommand);

		// A null or empty view set returns early; afterApply is then skipped and the command waits
		// for the next attach.
		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showDefaultPrinterPage();
		}

		// afterApply comes only after every view has run the call, letting the strategy drop or
		// keep the command.
		mViewCommands.afterApply(showDefaultPrinterPageCommand);
	}

	/**
	 * AddToEndStrategy appends each call, so three page switches are replayed as three calls in
	 * the same order.
	 */
	public class ShowDefaultPrinterPageCommand extends ViewCommand<MainActivityMvpView> {
		ShowDefaultPrinterPageCommand() {
			super("showDefaultPrinterPage", AddToEndStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showDefaultPrinterPage();
		}
	}

	@Override
	public void showKitchenPrinterPage() {
		ShowKitchenPrinterPageCommand showKitchenPrinterPageCommand = new ShowKitchenPrinterPageCommand();
		mViewCommands.beforeApply(showKitchenPrinterPageCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showKitchenPrinterPage();
		}

		mViewCommands.afterApply(showKitchenPrinterPageCommand);
	}

	/**
	 * Same shape as the default-page command; the kitchen, bar and label commands differ only in
	 * the view method they replay.
	 */
	public class ShowKitchenPrinterPageCommand extends ViewCommand<MainActivityMvpView> {
		ShowKitchenPrinterPageCommand() {
			super("showKitchenPrinterPage", AddToEndStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showKitchenPrinterPage();
		}
	}

	@Override
	public void showBarPrinterPage() {
		ShowBarPrinterPageCommand showBarPrinterPageCommand = new ShowBarPrinterPageCommand();
		mViewCommands.beforeApply(showBarPrinterPageCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showBarPrinterPage();
		}

		mViewCommands.afterApply(showBarPrinterPageCommand);
	}

	public class ShowBarPrinterPageCommand extends ViewCommand<MainActivityMvpView> {
		ShowBarPrinterPageCommand() {
			super("showBarPrinterPage", AddToEndStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showBarPrinterPage();
		}
	}

	@Override
	public void showLabelPrinterPage() {
		ShowLabelPrinterPageCommand showLabelPrinterPageCommand = new ShowLabelPrinterPageCommand();
		mViewCommands.beforeApply(showLabelPrinterPageCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showLabelPrinterPage();
		}

		mViewCommands.afterApply(showLabelPrinterPageCommand);
	}

	public class ShowLabelPrinterPageCommand extends ViewCommand<MainActivityMvpView> {
		ShowLabelPrinterPageCommand() {
			super("showLabelPrinterPage", AddToEndStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showLabelPrinterPage();
		}
	}

	/**
	 * Forwards the varargs array unchanged to each view, and the command keeps that same array for
	 * replay.
	 */
	@Override
	public void setPrintersSubtitle(int printerId, int statusRes, Object... args) {
		SetPrintersSubtitleCommand setPrintersSubtitleCommand = new SetPrintersSubtitleCommand(printerId, statusRes, args);
		mViewCommands.beforeApply(setPrintersSubtitleCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.setPrintersSubtitle(printerId, statusRes, args);
		}

		mViewCommands.afterApply(setPrintersSubtitleCommand);
	}

	public class SetPrintersSubtitleCommand extends ViewCommand<MainActivityMvpView> {
		/**
		 * Named printerType but filled from the printerId argument of the caller.
		 */
		public final int printerType;
		public final int stringResId;
		/**
		 * Stored as given, without a copy; a replay passes this same array to the view.
		 */
		public final Object[] args;

		SetPrintersSubtitleCommand(int printerType, int stringResId, Object[] args) {
			super("setPrintersSubtitle", AddToEndStrategy.class);
			this.printerType = printerType;
			this.stringResId = stringResId;
			this.args = args;
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.setPrintersSubtitle(printerType, stringResId, args);
		}
	}

	/**
	 * Second overload of setPrintersSubtitle, taking a printer name instead of a string resource
	 * and format arguments.
	 */
	@Override
	public void setPrintersSubtitle(int printerId, String printerName) {
		SetPrintersSubtitle1Command setPrintersSubtitle1Command = new SetPrintersSubtitle1Command(printerId, printerName);
		mViewCommands.beforeApply(setPrintersSubtitle1Command);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.setPrintersSubtitle(printerId, printerName);
		}

		mViewCommands.afterApply(setPrintersSubtitle1Command);
	}

	/**
	 * The 1 suffix only separates this class from the other overload's command; both pass the same
	 * tag, setPrintersSubtitle, to the ViewCommand constructor.
	 */
	public class SetPrintersSubtitle1Command extends ViewCommand<MainActivityMvpView> {
		public final int printerType;
		public final String printerName;

		SetPrintersSubtitle1Command(int printerType, String printerName) {
			super("setPrintersSubtitle", AddToEndStrategy.class);
			this.printerType = printerType;
			this.printerName = printerName;
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.setPrintersSubtitle(printerType, printerName);
		}
	}

	@Override
	public void setPrintersSubtitleNoPrinter(int printerId) {
		SetPrintersSubtitleNoPrinterCommand setPrintersSubtitleNoPrinterCommand = new SetPrintersSubtitleNoPrinterCommand(printerId);
		mViewCommands.beforeApply(setPrintersSubtitleNoPrinterCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.setPrintersSubtitleNoPrinter(printerId);
		}

		mViewCommands.afterApply(setPrintersSubtitleNoPrinterCommand);
	}

	public class SetPrintersSubtitleNoPrinterCommand extends ViewCommand<MainActivityMvpView> {
		/**
		 * Filled from printerId, like the printerType fields of the other subtitle commands.
		 */
		public final int printerType;

		SetPrintersSubtitleNoPrinterCommand(int printerType) {
			super("setPrintersSubtitleNoPrinter", AddToEndStrategy.class);
			this.printerType = printerType;
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.setPrintersSubtitleNoPrinter(printerType);
		}
	}

	/**
	 * OneExecutionStateStrategy lets afterApply remove the message once the views show it, so it
	 * is not shown again on re-attach; with no view attached it stays queued until the next attach
	 * shows it once.
	 */
	@Override
	public void showMessage(String message) {
		ShowMessageCommand showMessageCommand = new ShowMessageCommand(message);
		mViewCommands.beforeApply(showMessageCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showMessage(message);
		}

		mViewCommands.afterApply(showMessageCommand);
	}

	public class ShowMessageCommand extends ViewCommand<MainActivityMvpView> {
		public final String message;

		/**
		 * Keeps the message text so a view attaching before the command is consumed still receives
		 * it.
		 */
		ShowMessageCommand(String message) {
			super("showMessage", OneExecutionStateStrategy.class);
			this.message = message;
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showMessage(message);
		}
	}

	/**
	 * Same one-shot handling as showMessage, for error text.
	 */
	@Override
	public void showErrorMessage(String message) {
		ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand(message);
		mViewCommands.beforeApply(showErrorMessageCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showErrorMessage(message);
		}

		mViewCommands.afterApply(showErrorMessageCommand);
	}

	public class ShowErrorMessageCommand extends ViewCommand<MainActivityMvpView> {
		public final String message;

		ShowErrorMessageCommand(String message) {
			super("showErrorMessage", OneExecutionStateStrategy.class);
			this.message = message;
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showErrorMessage(message);
		}
	}

	/**
	 * The version string is carried in the command, so a delayed replay shows the same value.
	 */
	@Override
	public void showUpdateRequiredMessage(String newVersionCode) {
		ShowUpdateRequiredMessageCommand showUpdateRequiredMessageCommand = new ShowUpdateRequiredMessageCommand(newVersionCode);
		mViewCommands.beforeApply(showUpdateRequiredMessageCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showUpdateRequiredMessage(newVersionCode);
		}

		mViewCommands.afterApply(showUpdateRequiredMessageCommand);
	}

	public class ShowUpdateRequiredMessageCommand extends ViewCommand<MainActivityMvpView> {
		public final String newVersionCode;

		ShowUpdateRequiredMessageCommand(String newVersionCode) {
			super("showUpdateRequiredMessage", OneExecutionStateStrategy.class);
			this.newVersionCode = newVersionCode;
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showUpdateRequiredMessage(newVersionCode);
		}
	}

	/**
	 * Show and hide both append under AddToEndStrategy, so a replay runs every show and hide in
	 * the order they were called.
	 */
	@Override
	public void showUpdateProgress() {
		ShowUpdateProgressCommand showUpdateProgressCommand = new ShowUpdateProgressCommand();
		mViewCommands.beforeApply(showUpdateProgressCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showUpdateProgress();
		}

		mViewCommands.afterApply(showUpdateProgressCommand);
	}

	public class ShowUpdateProgressCommand extends ViewCommand<MainActivityMvpView> {
		ShowUpdateProgressCommand() {
			super("showUpdateProgress", AddToEndStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showUpdateProgress();
		}
	}

	@Override
	public void hideUpdateProgress() {
		HideUpdateProgressCommand hideUpdateProgressCommand = new HideUpdateProgressCommand();
		mViewCommands.beforeApply(hideUpdateProgressCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.hideUpdateProgress();
		}

		mViewCommands.afterApply(hideUpdateProgressCommand);
	}

	public class HideUpdateProgressCommand extends ViewCommand<MainActivityMvpView> {
		HideUpdateProgressCommand() {
			super("hideUpdateProgress", AddToEndStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.hideUpdateProgress();
		}
	}

	/**
	 * One-shot like the other messages; it carries no data.
	 */
	@Override
	public void showUpdateErrorMessage() {
		ShowUpdateErrorMessageCommand showUpdateErrorMessageCommand = new ShowUpdateErrorMessageCommand();
		mViewCommands.beforeApply(showUpdateErrorMessageCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.showUpdateErrorMessage();
		}

		mViewCommands.afterApply(showUpdateErrorMessageCommand);
	}

	public class ShowUpdateErrorMessageCommand extends ViewCommand<MainActivityMvpView> {
		ShowUpdateErrorMessageCommand() {
			super("showUpdateErrorMessage", OneExecutionStateStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.showUpdateErrorMessage();
		}
	}

	/**
	 * AddToEndSingleStrategy replaces any earlier changeConnectionState command, so after the
	 * calls connect, fail and connect, only the last call is replayed.
	 */
	@Override
	public void changeConnectionState(int visibileConnectError, int connectErrorTextRes, int connectErrorColor) {
		ChangeConnectionStateCommand changeConnectionStateCommand = new ChangeConnectionStateCommand(visibileConnectError, connectErrorTextRes, connectErrorColor);
		mViewCommands.beforeApply(changeConnectionStateCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.changeConnectionState(visibileConnectError, connectErrorTextRes, connectErrorColor);
		}

		mViewCommands.afterApply(changeConnectionStateCommand);
	}

	public class ChangeConnectionStateCommand extends ViewCommand<MainActivityMvpView> {
		/**
		 * Visibility value, string resource and color are handed back to the view exactly as the
		 * caller gave them.
		 */
		public final int visibility;
		public final int statusText;
		public final int statusColor;

		ChangeConnectionStateCommand(int visibility, int statusText, int statusColor) {
			super("changeConnectionState", AddToEndSingleStrategy.class);
			this.visibility = visibility;
			this.statusText = statusText;
			this.statusColor = statusColor;
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.changeConnectionState(visibility, statusText, statusColor);
		}
	}

	/**
	 * Queued with AddToEndStrategy, so each invalidation is replayed on a newly attached view.
	 */
	@Override
	public void invalidateOptionsMenu() {
		InvalidateOptionsMenuCommand invalidateOptionsMenuCommand = new InvalidateOptionsMenuCommand();
		mViewCommands.beforeApply(invalidateOptionsMenuCommand);

		if (mViews == null || mViews.isEmpty()) return;

		for(MainActivityMvpView view : mViews) {
			view.invalidateOptionsMenu();
		}

		mViewCommands.afterApply(invalidateOptionsMenuCommand);
	}

	public class InvalidateOptionsMenuCommand extends ViewCommand<MainActivityMvpView> {
		InvalidateOptionsMenuCommand() {
			super("invalidateOptionsMenu", AddToEndStrategy.class);
		}

		@Override
		public void apply(MainActivityMvpView mvpView) {
			mvpView.invalidateOptionsMenu();
		}
	}
}
