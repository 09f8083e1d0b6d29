/*
 * Moxy view state placed between the presenter and any attached MainActivityCategoriesMvpView
 * instances. Each interface method wraps its arguments in a ViewCommand, passes it to
 * mViewCommands.beforeApply so the command's strategy can update the replay queue, forwards the
 * call to every attached view, and then calls afterApply. When a view attaches later, the queued
 * commands are replayed through their apply methods, which restores page, subtitle, status and
 * update state. The strategy class given in each command constructor decides whether a command is
 * kept, replaced or dropped after it runs.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class MainActivityCategoriesMvpView$$State extends MvpViewState<MainActivityCategoriesMvpView> implements MainActivityCategoriesMvpView {
    @Override
    public void showDefaultPrinterPage() {
        ShowDefaultPrinterPageCommand showDefaultPrinterPageCommand = new ShowDefaultPrinterPageCommand();
        // beforeApply comes before the view check, so the command is recorded even when no view is
        // attached, and that queued copy is what a later attach replays.
        mViewCommands.beforeApply(showDefaultPrinterPageCommand);

        // With no views attached, afterApply is skipped; for a OneExecutionStateStrategy command
        // this leaves it queued, so it runs once on the next attach instead of being lost.
        if (mViews == null || mViews.isEmpty()) return;

        // Every attached view receives the same call, in the iteration order of mViews.
        for( MainActivityCategoriesMvpView view : mViews) {
            view.showDefaultPrinterPage();
        }

        // afterApply runs only after all views have been called, which is the point where a
        // one-time command leaves the queue.
        mViewCommands.afterApply(showDefaultPrinterPageCommand);
    }

    @Override
    public void showKitchenPrinterPage() {
        ShowKitchenPrinterPageCommand showKitchenPrinterPageCommand = new ShowKitchenPrinterPageCommand();
        mViewCommands.beforeApply(showKitchenPrinterPageCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.showKitchenPrinterPage();
        }

        mViewCommands.afterApply(showKitchenPrinterPageCommand);
    }

    @Override
    public void showBarPrinterPage() {
        ShowBarPrinterPageCommand showBarPrinterPageCommand = new ShowBarPrinterPageCommand();
        mViewCommands.beforeApply(showBarPrinterPageCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.showBarPrinterPage();
        }

        mViewCommands.afterApply(showBarPrinterPageCommand);
    }

    @Override
    public void showLabelPrinterPage() {
        ShowLabelPrinterPageCommand showLabelPrinterPageCommand = new ShowLabelPrinterPageCommand();
        mViewCommands.beforeApply(showLabelPrinterPageCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.showLabelPrinterPage();
        }

        mViewCommands.afterApply(showLabelPrinterPageCommand);
    }

    @Override
    public void setPrintersSubtitle(int printerType, int messageId, Object... args) {
        // The command stores the args array itself, not a copy, so the replay sees whatever that
        // array holds at replay time.
        SetPrintersSubtitleCommand setPrintersSubtitleCommand = new SetPrintersSubtitleCommand(printerType, messageId, args);
        mViewCommands.beforeApply(setPrintersSubtitleCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.setPrintersSubtitle(printerType, messageId, args);
        }

        mViewCommands.afterApply(setPrintersSubtitleCommand);
    }

    @Override
    public void setPrintersSubtitle(int printerType, String printerName) {
        // The String overload gets its own class, SetPrintersSubtitle1Command, because both
        // overloads share the name setPrintersSubtitle.
        SetPrintersSubtitle1Command setPrintersSubtitle1Command = new SetPrintersSubtitle1Command(printerType, printerName);
        mViewCommands.beforeApply(setPrintersSubtitle1Command);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.setPrintersSubtitle(printerType, printerName);
        }

        mViewCommands.afterApply(setPrintersSubtitle1Command);
    }

    @Override
    public void setPrintersSubtitleNoPrinter(int printerType) {
        // Queued with AddToEndStrategy like the other subtitle calls, so a replay runs them in
        // order and the last one for a printerType decides what it shows.
        SetPrintersSubtitleNoPrinterCommand setPrintersSubtitleNoPrinterCommand = new SetPrintersSubtitleNoPrinterCommand(printerType);
        mViewCommands.beforeApply(setPrintersSubtitleNoPrinterCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.setPrintersSubtitleNoPrinter(printerType);
        }

        mViewCommands.afterApply(setPrintersSubtitleNoPrinterCommand);
    }

    @Override
    public void showUpdateRequiredMessage(String newVersionCode) {
        // OneExecutionStateStrategy makes the update prompt show once, either now or on the next
        // attach, and it is not repeated on later reattaches.
        ShowUpdateRequiredMessageCommand showUpdateRequiredMessageCommand = new ShowUpdateRequiredMessageCommand(newVersionCode);
        mViewCommands.beforeApply(showUpdateRequiredMessageCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.showUpdateRequiredMessage(newVersionCode);
        }

        mViewCommands.afterApply(showUpdateRequiredMessageCommand);
    }

    @Override
    public void showUpdateProgress() {
        // Show and hide progress both use AddToEndStrategy, so every call stays queued; show,
        // hide, show replays as three calls and leaves the progress visible.
        ShowUpdateProgressCommand showUpdateProgressCommand = new ShowUpdateProgressCommand();
        mViewCommands.beforeApply(showUpdateProgressCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.showUpdateProgress();
        }

        mViewCommands.afterApply(showUpdateProgressCommand);
    }

    @Override
    public void hideUpdateProgress() {
        HideUpdateProgressCommand hideUpdateProgressCommand = new HideUpdateProgressCommand();
        mViewCommands.beforeApply(hideUpdateProgressCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.hideUpdateProgress();
        }

        mViewCommands.afterApply(hideUpdateProgressCommand);
    }

    @Override
    public void showUpdateErrorMessage() {
        // One-time like the update prompt, so a reattach does not show the error again after it
        // has been delivered.
        ShowUpdateErrorMessageCommand showUpdateErrorMessageCommand = new ShowUpdateErrorMessageCommand();
        mViewCommands.beforeApply(showUpdateErrorMessageCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.showUpdateErrorMessage();
        }

        mViewCommands.afterApply(showUpdateErrorMessageCommand);
    }

    @Override
    public void changeEcomStatus(int statusVisibility, int statusTextId, int statusIconTint) {
        // AddToEndSingleStrategy removes earlier queued ChangeEcomStatusCommand entries before
        // adding this one, so three status changes replay as a single call with the latest values.
        ChangeEcomStatusCommand changeEcomStatusCommand = new ChangeEcomStatusCommand(statusVisibility, statusTextId, statusIconTint);
        mViewCommands.beforeApply(changeEcomStatusCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.changeEcomStatus(statusVisibility, statusTextId, statusIconTint);
        }

        mViewCommands.afterApply(changeEcomStatusCommand);
    }

    @Override
    public void invalidateOptionsMenu() {
        // AddToEndStrategy keeps every invalidation in the queue, so a reattaching view replays
        // each of them.
        InvalidateOptionsMenuCommand invalidateOptionsMenuCommand = new InvalidateOptionsMenuCommand();
        mViewCommands.beforeApply(invalidateOptionsMenuCommand);

        if (mViews == null || mViews.isEmpty()) return;

        for( MainActivityCategoriesMvpView view : mViews) {
            view.invalidateOptionsMenu();
        }

        mViewCommands.afterApply(invalidateOptionsMenuCommand);
    }

    /**
     * Each nested command carries the arguments of one interface call and repeats that call in
     * apply; the string passed to super is the command's tag.
     */
    public class InvalidateOptionsMenuCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        InvalidateOptionsMenuCommand() {
            super("invalidateOptionsMenu", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.invalidateOptionsMenu();
        }
    }

    /**
     * Holds the latest ecom status as given: a visibility value, a string resource id and a color
     * resource id, matching the annotations on the interface.
     */
    public class ChangeEcomStatusCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        public final int visibility;

        public final int statusText;

        public final int statusColor;

        ChangeEcomStatusCommand(int statusVisibility, int statusTextId, int statusIconTint) {
            super("changeEcomStatus", AddToEndSingleStrategy.class);
            this.visibility = statusVisibility;
            this.statusText = statusTextId;
            this.statusColor = statusIconTint;
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.changeEcomStatus(visibility, statusText, statusColor);
        }
    }

    /**
     * Dropped from the queue after it has run on the attached views, so it is never replayed
     * twice.
     */
    public class ShowUpdateErrorMessageCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        ShowUpdateErrorMessageCommand() {
            super("showUpdateErrorMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.showUpdateErrorMessage();
        }
    }

    public class HideUpdateProgressCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        HideUpdateProgressCommand() {
            super("hideUpdateProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.hideUpdateProgress();
        }
    }

    public class ShowUpdateProgressCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        ShowUpdateProgressCommand() {
            super("showUpdateProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.showUpdateProgress();
        }
    }

    public class ShowUpdateRequiredMessageCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        /**
         * Passed through unchanged, null included.
         */
        public final String newVersionCode;

        ShowUpdateRequiredMessageCommand(String newVersionCode) {
            super("showUpdateRequiredMessage", OneExecutionStateStrategy.class);
            this.newVersionCode = newVersionCode;
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.showUpdateRequiredMessage(newVersionCode);
        }
    }

    /**
     * Carries only the printer type; the view decides what text a missing printer shows.
     */
    public class SetPrintersSubtitleNoPrinterCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        public final int printerType;

        SetPrintersSubtitleNoPrinterCommand(int printerType) {
            super("setPrintersSubtitleNoPrinter", AddToEndStrategy.class);
            this.printerType = printerType;
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.setPrintersSubtitleNoPrinter(printerType);
        }
    }

    /**
     * Shares the tag setPrintersSubtitle with SetPrintersSubtitleCommand; the two differ only by
     * class and argument types.
     */
    public class SetPrintersSubtitle1Command extends ViewCommand<MainActivityCategoriesMvpView> {
        public final int printerType;

        public final String printerName;

        SetPrintersSubtitle1Command(int printerType, String printerName) {
            super("setPrintersSubtitle", AddToEndStrategy.class);
            this.printerType = printerType;
            this.printerName = printerName;
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.setPrintersSubtitle(printerType, printerName);
        }
    }

    /**
     * messageId from the caller is kept as stringResId and handed back to the same parameter
     * position in apply.
     */
    public class SetPrintersSubtitleCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        public final int printerType;

        public final int stringResId;

        /**
         * The array shared with the caller, replayed as the varargs of the three-argument
         * overload.
         */
        public final Object[] args;

        SetPrintersSubtitleCommand(int printerType, int messageId, Object[] args) {
            super("setPrintersSubtitle", AddToEndStrategy.class);
            this.printerType = printerType;
            this.stringResId = messageId;
            this.args = args;
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.setPrintersSubtitle(printerType, stringResId, args);
        }
    }

    public class ShowLabelPrinterPageCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        ShowLabelPrinterPageCommand() {
            super("showLabelPrinterPage", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.showLabelPrinterPage();
        }
    }

    public class ShowBarPrinterPageCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        ShowBarPrinterPageCommand() {
            super("showBarPrinterPage", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.showBarPrinterPage();
        }
    }

    public class ShowKitchenPrinterPageCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        ShowKitchenPrinterPageCommand() {
            super("showKitchenPrinterPage", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.showKitchenPrinterPage();
        }
    }

    /**
     * Page commands use AddToEndStrategy, so every page switch stays queued and a replay repeats
     * them in order; default followed by bar replays both and ends on the bar page.
     */
    public class ShowDefaultPrinterPageCommand extends ViewCommand<MainActivityCategoriesMvpView> {
        ShowDefaultPrinterPageCommand() {
            super("showDefaultPrinterPage", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainActivityCategoriesMvpView mvpView) {
            mvpView.showDefaultPrinterPage();
        }
    }
}
