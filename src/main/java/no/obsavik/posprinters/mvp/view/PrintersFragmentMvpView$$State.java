/*
 * Sits between a presenter and the printers screen, which shows a full list and a selected list,
 * each with an empty state, plus details for one printer. Each call is recorded in mViewCommands
 * through beforeApply and then forwarded to every view in mViews. If no view is attached, the call
 * is only recorded, and the MvpViewState base replays it when a view attaches. All five commands
 * use AddToEndStrategy, so each call adds a queue entry that stays there.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.List;

import no.obsavik.posprinters.domain.model.PrinterInfo;

/**
 * mViewCommands and mViews come from the base class and are shared by all the methods; none of the
 * methods here changes mViews.
 */
public class PrintersFragmentMvpView$$State extends MvpViewState<PrintersFragmentMvpView> implements PrintersFragmentMvpView
{
    @Override
    public void showAllPrintersEmptyView()
    {
        ShowAllPrintersEmptyViewCommand showAllPrintersEmptyViewCommand = new ShowAllPrintersEmptyViewCommand();
        // Recording happens before the view check, so the empty-view state survives even when no
        // view is currently attached.
        mViewCommands.beforeApply(showAllPrintersEmptyViewCommand);

        // The early return skips afterApply; with AddToEndStrategy that makes no difference,
        // because the command stays queued either way.
        if (mViews == null || mViews.isEmpty())
            return;

        for(PrintersFragmentMvpView view : mViews)
        {
            view.showAllPrintersEmptyView();
        }

        mViewCommands.afterApply(showAllPrintersEmptyViewCommand);
    }

    @Override
    public void showAllPrintersList(List<PrinterInfo> printerInfos)
    {
        ShowAllPrintersListCommand showAllPrintersListCommand = new ShowAllPrintersListCommand(printerInfos);
        // The list is stored by reference. A replay shows the list's contents at replay time.
        mViewCommands.beforeApply(showAllPrintersListCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrintersFragmentMvpView view : mViews)
        {
            view.showAllPrintersList(printerInfos);
        }

        mViewCommands.afterApply(showAllPrintersListCommand);
    }

    @Override
    public void showPrinterDetails(PrinterInfo printerInfo, int printerType)
    {
        // Both the printer and its type number are captured. Because the strategy appends, every
        // details call made so far is replayed in order to a view that attaches later.
        ShowPrinterDetailsCommand showPrinterDetailsCommand = new ShowPrinterDetailsCommand(printerInfo, printerType);
        mViewCommands.beforeApply(showPrinterDetailsCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrintersFragmentMvpView view : mViews)
        {
            view.showPrinterDetails(printerInfo, printerType);
        }

        mViewCommands.afterApply(showPrinterDetailsCommand);
    }

    @Override
    public void showSelectedPrintersEmptyView()
    {
        ShowSelectedPrintersEmptyViewCommand showSelectedPrintersEmptyViewCommand = new ShowSelectedPrintersEmptyViewCommand();
        mViewCommands.beforeApply(showSelectedPrintersEmptyViewCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrintersFragmentMvpView view : mViews)
        {
            view.showSelectedPrintersEmptyView();
        }

        mViewCommands.afterApply(showSelectedPrintersEmptyViewCommand);
    }

    @Override
    public void showSelectedPrintersList(List<PrinterInfo> printerInfos)
    {
        ShowSelectedPrintersListCommand showSelectedPrintersListCommand = new ShowSelectedPrintersListCommand(printerInfos);
        // The selected list and the full list are queued under different tags, so calls to one
        // never displace the other.
        mViewCommands.beforeApply(showSelectedPrintersListCommand);

        if (mViews == null || mViews.isEmpty())
            return;

        for(PrintersFragmentMvpView view : mViews)
        {
            view.showSelectedPrintersList(printerInfos);
        }

        mViewCommands.afterApply(showSelectedPrintersListCommand);
    }

    /**
     * Replays showAllPrintersEmptyView; it carries no data.
     */
    public class ShowAllPrintersEmptyViewCommand extends ViewCommand<PrintersFragmentMvpView>
    {
        ShowAllPrintersEmptyViewCommand()
        {
            super("showAllPrintersEmptyView", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrintersFragmentMvpView mvpView)
        {
            mvpView.showAllPrintersEmptyView();
        }
    }

    public class ShowAllPrintersListCommand extends ViewCommand<PrintersFragmentMvpView>
    {
        /**
         * The list given to showAllPrintersList, shared with the caller.
         */
        public final List<PrinterInfo> printers;

        ShowAllPrintersListCommand(List<PrinterInfo> printers)
        {
            super("showAllPrintersList", AddToEndStrategy.class);
            this.printers = printers;
        }

        @Override
        public void apply(PrintersFragmentMvpView mvpView)
        {
            mvpView.showAllPrintersList(printers);
        }
    }

    public class ShowPrinterDetailsCommand extends ViewCommand<PrintersFragmentMvpView>
    {
        public final PrinterInfo printerInfo;

        /**
         * The type number given to showPrinterDetails, passed back unchanged by apply.
         */
        public final int printerType;

        ShowPrinterDetailsCommand(PrinterInfo printerInfo, int printerType)
        {
            super("showPrinterDetails", AddToEndStrategy.class);
            this.printerInfo = printerInfo;
            this.printerType = printerType;
        }

        @Override
        public void apply(PrintersFragmentMvpView mvpView)
        {
            mvpView.showPrinterDetails(printerInfo, printerType);
        }
    }

    public class ShowSelectedPrintersEmptyViewCommand extends ViewCommand<PrintersFragmentMvpView>
    {
        ShowSelectedPrintersEmptyViewCommand()
        {
            super("showSelectedPrintersEmptyView", AddToEndStrategy.class);
        }

        @Override
        public void apply(PrintersFragmentMvpView mvpView)
        {
            mvpView.showSelectedPrintersEmptyView();
        }
    }

    /**
     * Replays showSelectedPrintersList with the list stored at creation.
     */
    public class ShowSelectedPrintersListCommand extends ViewCommand<PrintersFragmentMvpView>
    {
        public final List<PrinterInfo> printers;

        ShowSelectedPrintersListCommand(List<PrinterInfo> printers)
        {
            super("showSelectedPrintersList", AddToEndStrategy.class);
            this.printers = printers;
        }

        @Override
        public void apply(PrintersFragmentMvpView mvpView)
        {
            mvpView.showSelectedPrintersList(printers);
        }
    }
}
