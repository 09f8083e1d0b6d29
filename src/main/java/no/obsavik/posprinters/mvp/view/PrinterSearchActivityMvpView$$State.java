/*
 * Sits between a presenter and the printer-search screen. Each interface call is wrapped in a
 * command object, recorded in the shared mViewCommands queue, and then forwarded to every view in
 * mViews. Recording comes first, so the command is kept even when no view is attached, and the
 * MvpViewState base replays the queue to a view that attaches later. Each nested command stores
 * the call's arguments and a strategy, and its apply method repeats that call on one view. Every
 * command uses AddToEndStrategy except the search-complete message, which uses
 * OneExecutionStateStrategy.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.List;

import no.obsavik.posprinters.domain.model.PrinterInfo;

/**
 * The base class supplies the shared state: mViewCommands holds the recorded commands and mViews
 * the attached views. The methods below only read mViews and never change it.
 */
public class PrinterSearchActivityMvpView$$State extends MvpViewState<PrinterSearchActivityMvpView> implements PrinterSearchActivityMvpView
{
    @Override
    public void showProgress()
    {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply passes the command to its strategy before any view sees it. AddToEndStrategy
        // appends it to the queue, so a view that attaches later gets showProgress in the same
        // order as the calls made after it.
        mViewCommands.beforeApply(showProgressCommand);

        // With no view attached, the method stops after recording but before afterApply. The
        // command then waits in the queue for the next view that attaches. A null mViews and an
        // empty one are handled the same way.
        if (mViews == null || mViews.isEmpty())
            return;

        // Each attached view gets the call directly, in the iteration order of mViews; the
        // command's own apply is used only for replay.
        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showProgress();
        }

        // afterApply runs only when at least one view was reached. It lets the strategy drop the
        // command after execution, which AddToEndStrategy does not do, so showProgress stays
        // queued.
        mViewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void showErrorView(int messageResID)
    {
        // The resource id is captured so a replay shows the same message. Each call adds its own
        // entry, so two error calls with different ids are replayed in the order they were made.
        ShowErrorViewCommand showErrorViewCommand = new ShowErrorViewCommand(messageResID);
        mViewCommands.beforeApply(showErrorViewCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showErrorView(messageResID);
        }

        mViewCommands.afterApply(showErrorViewCommand);
    }

    @Override
    public void showEmptyView()
    {
        ShowEmptyViewCommand showEmptyViewCommand = new ShowEmptyViewCommand();
        mViewCommands.beforeApply(showEmptyViewCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showEmptyView();
        }

        mViewCommands.afterApply(showEmptyViewCommand);
    }

    @Override
    public void showPrintersList(List<PrinterInfo> printerInfos)
    {
        // The list reference is stored as given, with no copy. If the caller changes that list
        // later, a replay shows its contents at replay time.
        ShowPrintersListCommand showPrintersListCommand = new ShowPrintersListCommand(printerInfos);
        // Every call appends a new entry. A sequence of showProgress, showPrintersList and
        // showEmptyView is therefore replayed in full and in that order, and the last one decides
        // what a reattached view ends up showing.
        mViewCommands.beforeApply(showPrintersListCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showPrintersList(printerInfos);
        }

        mViewCommands.afterApply(showPrintersListCommand);
    }

    @Override
    public void showNoNetworkConnectionError()
    {
        ShowNoNetworkConnectionErrorCommand showNoNetworkConnectionErrorCommand = new ShowNoNetworkConnectionErrorCommand();
        mViewCommands.beforeApply(showNoNetworkConnectionErrorCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showNoNetworkConnectionError();
        }

        mViewCommands.afterApply(showNoNetworkConnectionErrorCommand);
    }

    @Override
    public void showBluetoothDisabledError()
    {
        ShowBluetoothDisabledErrorCommand showBluetoothDisabledErrorCommand = new ShowBluetoothDisabledErrorCommand();
        mViewCommands.beforeApply(showBluetoothDisabledErrorCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showBluetoothDisabledError();
        }

        mViewCommands.afterApply(showBluetoothDisabledErrorCommand);
    }

    @Override
    public void showBluetoothNotAvailableError()
    {
        ShowBluetoothNotAvailableErrorCommand showBluetoothNotAvailableErrorCommand = new ShowBluetoothNotAvailableErrorCommand();
        mViewCommands.beforeApply(showBluetoothNotAvailableErrorCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showBluetoothNotAvailableError();
        }

        mViewCommands.afterApply(showBluetoothNotAvailableErrorCommand);
    }

    @Override
    public void close(boolean isAdded)
    {
        // Because close is queued like the rest, a view that attaches after this call also
        // receives close with the same flag.
        CloseCommand closeCommand = new CloseCommand(isAdded);
        mViewCommands.beforeApply(closeCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.close(isAdded);
        }

        mViewCommands.afterApply(closeCommand);
    }

    @Override
    public void updateTypeSelection(int position)
    {
        // The position is kept in the command's index field and passed back unchanged on replay.
        UpdateTypeSelectionCommand updateTypeSelectionCommand = new UpdateTypeSelectionCommand(position);
        mViewCommands.beforeApply(updateTypeSelectionCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.updateTypeSelection(position);
        }

        mViewCommands.afterApply(updateTypeSelectionCommand);
    }

    @Override
    public void showSearchCompleteMessage()
    {
        ShowSearchCompleteMessageCommand showSearchCompleteMessageCommand = new ShowSearchCompleteMessageCommand();
        // beforeApply appends this command like the others. The difference comes at afterApply,
        // where OneExecutionStateStrategy removes it so it is not replayed again.
        mViewCommands.beforeApply(showSearchCompleteMessageCommand);

        // If no view is attached, the early return skips afterApply. The message stays queued
        // until the next view attaches, is delivered there, and is then dropped.
        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showSearchCompleteMessage();
        }

        mViewCommands.afterApply(showSearchCompleteMessageCommand);
    }

    @Override
    public void onInvalidSubnet(String subnetIp) {
        // The subnet string is captured as given, so a replay repeats onInvalidSubnet with the
        // same value.
        OnInvalidSubnetCommand onInvalidSubnetCommand = new OnInvalidSubnetCommand(subnetIp);
        mViewCommands.beforeApply(onInvalidSubnetCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.onInvalidSubnet(subnetIp);
        }

        mViewCommands.afterApply(onInvalidSubnetCommand);
    }

    @Override
    public void showSubnets(List<String> subnets) {
        ShowSubnetsCommand onInvalidSubnetCommand = new ShowSubnetsCommand(subnets);
        // The subnet list is stored by reference, as the printer list is. Each call adds a new
        // entry, so earlier lists are replayed too, in call order.
        mViewCommands.beforeApply(onInvalidSubnetCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.showSubnets(subnets);
        }

        mViewCommands.afterApply(onInvalidSubnetCommand);
    }

    @Override
    public void noAvailableSubnets() {
        NoAvailableSubnetsCommand onInvalidSubnetCommand = new NoAvailableSubnetsCommand();
        // This command carries no data, but it still adds one queue entry per call.
        mViewCommands.beforeApply(onInvalidSubnetCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.noAvailableSubnets();
        }

        mViewCommands.afterApply(onInvalidSubnetCommand);
    }

    @Override
    public void setDeviceSubnet(String subnet) {
        SetDeviceSubnetCommand setDeviceSubnetCommand = new SetDeviceSubnetCommand(subnet);
        // The subnet string is captured so a reattached view gets the same setDeviceSubnet value.
        mViewCommands.beforeApply(setDeviceSubnetCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrinterSearchActivityMvpView view : mViews)
        {
            view.setDeviceSubnet(subnet);
        }

        mViewCommands.afterApply(setDeviceSubnetCommand);
    }

    /**
     * The constructor passes a tag and a strategy class to ViewCommand; the strategy uses them to
     * decide how the command sits in the queue. apply repeats the call on one view during replay.
     * The constructors are package-private, so only code in this package creates commands.
     */
    public class ShowProgressCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        ShowProgressCommand()
        {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showProgress();
        }
    }

    public class ShowErrorViewCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        /**
         * The resource id stored at creation and passed back by apply.
         */
        public final int messageResID;

        ShowErrorViewCommand(int messageResID)
        {
            super("showErrorView", AddToEndStrategy.class);
            this.messageResID = messageResID;
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showErrorView(messageResID);
        }
    }

    public class ShowEmptyViewCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        ShowEmptyViewCommand()
        {
            super("showEmptyView", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showEmptyView();
        }
    }

    public class ShowPrintersListCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        /**
         * The same list object that was given to showPrintersList.
         */
        public final java.util.List<PrinterInfo> printers;

        ShowPrintersListCommand(List<PrinterInfo> printers)
        {
            super("showPrintersList", AddToEndStrategy.class);
            this.printers = printers;
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showPrintersList(printers);
        }
    }

    public class ShowNoNetworkConnectionErrorCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        ShowNoNetworkConnectionErrorCommand()
        {
            super("showNoNetworkConnectionError", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showNoNetworkConnectionError();
        }
    }

    public class ShowBluetoothDisabledErrorCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        ShowBluetoothDisabledErrorCommand()
        {
            super("showBluetoothDisabledError", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showBluetoothDisabledError();
        }
    }

    public class ShowBluetoothNotAvailableErrorCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        ShowBluetoothNotAvailableErrorCommand()
        {
            super("showBluetoothNotAvailableError", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showBluetoothNotAvailableError();
        }
    }

    /**
     * Replays close with the flag stored at creation.
     */
    public class CloseCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        public final boolean isAdded;

        CloseCommand(boolean isAdded)
        {
            super("close", AddToEndStrategy.class);
            this.isAdded = isAdded;
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.close(isAdded);
        }
    }

    public class UpdateTypeSelectionCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        /**
         * The position given to updateTypeSelection, kept under the name index.
         */
        public final int index;

        UpdateTypeSelectionCommand(int index)
        {
            super("updateTypeSelection", AddToEndStrategy.class);
            this.index = index;
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.updateTypeSelection(index);
        }
    }

    /**
     * This is the only command here built with OneExecutionStateStrategy, matching the annotation
     * on the interface method.
     */
    public class ShowSearchCompleteMessageCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        ShowSearchCompleteMessageCommand()
        {
            super("showSearchCompleteMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showSearchCompleteMessage();
        }
    }

    public class OnInvalidSubnetCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        /**
         * The subnet string given to onInvalidSubnet.
         */
        public final String subnetIp;

        OnInvalidSubnetCommand(String subnetIp)
        {
            super("onInvalidSubnet", AddToEndStrategy.class);
            this.subnetIp = subnetIp;
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.onInvalidSubnet(subnetIp);
        }
    }

    public class ShowSubnetsCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        /**
         * The list given to showSubnets, shared with the caller and not copied.
         */
        public final List<String> subnets;

        ShowSubnetsCommand(List<String> subnets)
        {
            super("showSubnets", AddToEndStrategy.class);
            this.subnets = subnets;
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.showSubnets(subnets);
        }
    }

    /**
     * Replays noAvailableSubnets, which has no arguments to store.
     */
    public class NoAvailableSubnetsCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {

        NoAvailableSubnetsCommand() {
            super("noAvailableSubnets", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.noAvailableSubnets();
        }
    }

    public class SetDeviceSubnetCommand extends ViewCommand<PrinterSearchActivityMvpView>
    {
        /**
         * The subnet string given to setDeviceSubnet, returned unchanged by apply.
         */
        public final String subnet;

        SetDeviceSubnetCommand(String subnet) {
            super("setDeviceSubnet", AddToEndStrategy.class);
            this.subnet = subnet;
        }

        @Override
        public void apply(PrinterSearchActivityMvpView mvpView)
        {
            mvpView.setDeviceSubnet(subnet);
        }
    }
}
