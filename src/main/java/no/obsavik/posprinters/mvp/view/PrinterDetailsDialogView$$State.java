/*
 * Records each call a presenter makes on PrinterDetailsDialogView as a command object and forwards
 * it to every attached view. Each interface method builds its command and hands it to
 * mViewCommands.beforeApply so the command's strategy can keep it for replay. If no view is
 * attached, the method returns at that point. Otherwise it calls the same method on each view in
 * mViews and then calls afterApply. The nested command classes hold the call's arguments, a tag
 * and a strategy class, and their apply method re-issues the call on one view when state is
 * restored.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrinterInfo;

/**
 * Gets mViews and mViewCommands from MvpViewState and implements the view interface so a presenter
 * can call it as if it were the view. The class is not abstract, so every interface method needs
 * an override here.
 */
public class PrinterDetailsDialogView$$State
	extends MvpViewState<PrinterDetailsDialogView>
		implements PrinterDetailsDialogView
{

	@Override
	public void close()
	{
		CloseCommand closeCommand = new CloseCommand();
		// beforeApply runs before the null or empty check, so the command is recorded even when no
		// view is attached. With AddToEndStrategy it joins the queue that a view receives, in
		// order, once it attaches.
		mViewCommands.beforeApply(closeCommand);

		// With no view attached the method returns before afterApply, leaving the command recorded
		// until a view attaches.
		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.close();
		}

		// afterApply runs only after every attached view has received the call. A close command
		// kept under AddToEndStrategy stays in the queue and is replayed to views that attach
		// later.
		mViewCommands.afterApply(closeCommand);
	}

	@Override
	public void showProgress()
	{
		// Both progress commands use AddToEndStrategy. Calling showProgress and then hideProgress
		// keeps both commands, so a newly attached view replays them in that order and ends with
		// progress hidden.
		ShowProgressCommand showProgressCommand = new ShowProgressCommand();
		mViewCommands.beforeApply(showProgressCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.showProgress();
		}

		mViewCommands.afterApply(showProgressCommand);
	}

	@Override
	public void hideProgress()
	{
		// Recorded even with no view attached, so the matching showProgress is not left as the
		// last progress command a new view sees.
		HideProgressCommand hideProgressCommand = new HideProgressCommand();
		mViewCommands.beforeApply(hideProgressCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.hideProgress();
		}

		mViewCommands.afterApply(hideProgressCommand);
	}

	@Override
	public void showErrorMessage(String message)
	{
		// Error messages use OneExecutionStateStrategy, so afterApply drops the command once it is
		// delivered and a view attached later does not see the error again.
		ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand(message);
		mViewCommands.beforeApply(showErrorMessageCommand);

		// When no view is attached, afterApply is skipped and the one-shot command stays recorded.
		// The error then reaches the next view that attaches and is dropped after that delivery.
		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.showErrorMessage(message);
		}

		mViewCommands.afterApply(showErrorMessageCommand);
	}

	@Override
	public void showErrorMessage(int messageId, Object... params)
	{
		// The varargs array is stored in the command and passed back as the varargs argument, both
		// now and on replay.
		ShowErrorMessage1Command showErrorMessage1Command = new ShowErrorMessage1Command(messageId, params);
		mViewCommands.beforeApply(showErrorMessage1Command);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.showErrorMessage(messageId, params);
		}

		mViewCommands.afterApply(showErrorMessage1Command);
	}

	@Override
	public void updatePrinterStatus(PosPrinterStatus status)
	{
		// Status updates use AddToEndStrategy, so every status sent is kept. A newly attached view
		// replays them in order and ends on the latest one.
		UpdatePrinterStatusCommand updatePrinterStatusCommand = new UpdatePrinterStatusCommand(status);
		mViewCommands.beforeApply(updatePrinterStatusCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.updatePrinterStatus(status);
		}

		mViewCommands.afterApply(updatePrinterStatusCommand);
	}

	@Override
	public void showErrorMessage(int messageResId)
	{
		// This int-only overload gets its own command class so replay calls the one-argument
		// method and not the varargs form.
		ShowErrorMessage2Command showErrorMessage2Command = new ShowErrorMessage2Command(messageResId);
		mViewCommands.beforeApply(showErrorMessage2Command);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.showErrorMessage(messageResId);
		}

		mViewCommands.afterApply(showErrorMessage2Command);
	}

	@Override
	public void showSuccessMessage(String message)
	{
		// Success messages, like errors, are one-shot: delivered to the views attached now, or
		// held until the next view attaches, then dropped.
		ShowSuccessMessageCommand showSuccessMessageCommand = new ShowSuccessMessageCommand(message);
		mViewCommands.beforeApply(showSuccessMessageCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.showSuccessMessage(message);
		}

		mViewCommands.afterApply(showSuccessMessageCommand);
	}

	@Override
	public void showSuccessMessage(int messageId)
	{
		ShowSuccessMessage1Command showSuccessMessage1Command = new ShowSuccessMessage1Command(messageId);
		mViewCommands.beforeApply(showSuccessMessage1Command);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.showSuccessMessage(messageId);
		}

		mViewCommands.afterApply(showSuccessMessage1Command);
	}

	@Override
	public void updateView(PrinterInfo printerInfo, boolean addPrinterDialog, boolean printerIsSelected)
	{
		// All three arguments are captured in the command so a restored view receives the same
		// printer info and the same two flags.
		UpdateViewCommand updateViewCommand = new UpdateViewCommand(printerInfo, addPrinterDialog, printerIsSelected);
		mViewCommands.beforeApply(updateViewCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.updateView(printerInfo, addPrinterDialog, printerIsSelected);
		}

		mViewCommands.afterApply(updateViewCommand);
	}

	@Override
	public void onPrinterAdded()
	{
		// This and the other printer-event callbacks below use AddToEndStrategy, so a view
		// attached later receives these notices again on restore, in the order they were sent.
		OnPrinterAddedCommand onPrinterAddedCommand = new OnPrinterAddedCommand();
		mViewCommands.beforeApply(onPrinterAddedCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.onPrinterAdded();
		}

		mViewCommands.afterApply(onPrinterAddedCommand);
	}

	@Override
	public void onPrinterRemoved()
	{
		OnPrinterRemovedCommand onPrinterRemovedCommand = new OnPrinterRemovedCommand();
		mViewCommands.beforeApply(onPrinterRemovedCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.onPrinterRemoved();
		}

		mViewCommands.afterApply(onPrinterRemovedCommand);
	}

	@Override
	public void onPrinterUpdated()
	{
		// Same record, forward and afterApply sequence as the other event callbacks; each call
		// adds one more command to the replay queue.
		OnPrinterUpdatedCommand onPrinterUpdatedCommand = new OnPrinterUpdatedCommand();
		mViewCommands.beforeApply(onPrinterUpdatedCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.onPrinterUpdated();
		}

		mViewCommands.afterApply(onPrinterUpdatedCommand);
	}

	@Override
	public void onPrinterSelected()
	{
		OnPrinterSelectedCommand onPrinterSelectedCommand = new OnPrinterSelectedCommand();
		mViewCommands.beforeApply(onPrinterSelectedCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.onPrinterSelected();
		}

		mViewCommands.afterApply(onPrinterSelectedCommand);
	}

	@Override
	public void onPrinterUnselected()
	{
		OnPrinterUnselectedCommand onPrinterUnselectedCommand = new OnPrinterUnselectedCommand();
		mViewCommands.beforeApply(onPrinterUnselectedCommand);

		if(mViews == null || mViews.isEmpty())
		{
			return;
		}

		for(PrinterDetailsDialogView view : mViews)
		{
			view.onPrinterUnselected();
		}

		mViewCommands.afterApply(onPrinterUnselectedCommand);
	}

	/**
	 * The tag and strategy class passed to super tell mViewCommands how to keep the command. apply
	 * replays close on a single view during restore.
	 */
	public class CloseCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		CloseCommand()
		{
			super("close", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.close();
		}
	}

	public class ShowProgressCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		ShowProgressCommand()
		{
			super("showProgress", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.showProgress();
		}
	}

	public class HideProgressCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		HideProgressCommand()
		{
			super("hideProgress", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.hideProgress();
		}
	}

	public class ShowErrorMessageCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		public final String message;

		ShowErrorMessageCommand(String message)
		{
			// Shares the tag "showErrorMessage" with the two other error-message commands. Which
			// overload is replayed depends on the command's class, since each apply calls a
			// different method.
			super("showErrorMessage", OneExecutionStateStrategy.class);
			this.message = message;
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.showErrorMessage(message);
		}
	}

	public class ShowErrorMessage1Command
		extends ViewCommand<PrinterDetailsDialogView>
	{
		/**
		 * messageResId holds the value the interface method received as messageId.
		 */
		public final int messageResId;
		public final Object[] params;

		ShowErrorMessage1Command(int messageResId, Object[] params)
		{
			super("showErrorMessage", OneExecutionStateStrategy.class);
			this.messageResId = messageResId;
			this.params = params;
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.showErrorMessage(messageResId, params);
		}
	}

	public class UpdatePrinterStatusCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		public final PosPrinterStatus printerStatus;

		UpdatePrinterStatusCommand(PosPrinterStatus printerStatus)
		{
			super("updatePrinterStatus", AddToEndStrategy.class);
			this.printerStatus = printerStatus;
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.updatePrinterStatus(printerStatus);
		}
	}

	/**
	 * Holds only the resource id, with no params array, matching the one-argument overload.
	 */
	public class ShowErrorMessage2Command
		extends ViewCommand<PrinterDetailsDialogView>
	{
		public final int messageResId;

		ShowErrorMessage2Command(int messageResId)
		{
			super("showErrorMessage", OneExecutionStateStrategy.class);
			this.messageResId = messageResId;
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.showErrorMessage(messageResId);
		}
	}

	public class ShowSuccessMessageCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		public final String message;

		ShowSuccessMessageCommand(String message)
		{
			super("showSuccessMessage", OneExecutionStateStrategy.class);
			this.message = message;
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.showSuccessMessage(message);
		}
	}

	/**
	 * Tagged like ShowSuccessMessageCommand and also one-shot. apply calls the int overload.
	 */
	public class ShowSuccessMessage1Command
		extends ViewCommand<PrinterDetailsDialogView>
	{
		public final int messageResId;

		ShowSuccessMessage1Command(int messageResId)
		{
			super("showSuccessMessage", OneExecutionStateStrategy.class);
			this.messageResId = messageResId;
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.showSuccessMessage(messageResId);
		}
	}

	public class UpdateViewCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		public final PrinterInfo printerInfo;
		public final boolean isAddPrinterDialog;
		public final boolean isSelected;

		/**
		 * isAddPrinterDialog and isSelected take the addPrinterDialog and printerIsSelected
		 * arguments in that order, and apply passes them back in the same order.
		 */
		UpdateViewCommand(PrinterInfo printerInfo, boolean isAddPrinterDialog, boolean isSelected)
		{
			super("updateView", AddToEndStrategy.class);
			this.printerInfo = printerInfo;
			this.isAddPrinterDialog = isAddPrinterDialog;
			this.isSelected = isSelected;
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.updateView(printerInfo, isAddPrinterDialog, isSelected);
		}
	}

	/**
	 * Carries no arguments, so apply only repeats the notice on the restored view.
	 */
	public class OnPrinterAddedCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		OnPrinterAddedCommand()
		{
			super("onPrinterAdded", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.onPrinterAdded();
		}
	}

	public class OnPrinterRemovedCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		OnPrinterRemovedCommand()
		{
			super("onPrinterRemoved", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.onPrinterRemoved();
		}
	}

	public class OnPrinterUpdatedCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		OnPrinterUpdatedCommand()
		{
			super("onPrinterUpdated", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.onPrinterUpdated();
		}
	}

	public class OnPrinterSelectedCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		OnPrinterSelectedCommand()
		{
			super("onPrinterSelected", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.onPrinterSelected();
		}
	}

	/**
	 * Like the other no-argument event commands, its tag matches the method name and it is kept
	 * under AddToEndStrategy.
	 */
	public class OnPrinterUnselectedCommand
		extends ViewCommand<PrinterDetailsDialogView>
	{
		OnPrinterUnselectedCommand()
		{
			super("onPrinterUnselected", AddToEndStrategy.class);
		}

		@Override
		public void apply(PrinterDetailsDialogView mvpView)
		{
			mvpView.onPrinterUnselected();
		}
	}
}
