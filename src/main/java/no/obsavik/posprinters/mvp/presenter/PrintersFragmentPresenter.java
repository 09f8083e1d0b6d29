/*
 * Manages the two printer lists for one printer type: the repository's printers for that type, and
 * all other printers whose type collection lacks it. Both lists load on first view attach, after
 * which the presenter registers on the event bus, and it unregisters on destroy. Unselecting a
 * printer saves the changed printer, posts a PrinterUpdatedEvent and reloads both lists, and
 * onPrintersUpdated reloads them as well.
 */
package no.obsavik.posprinters.mvp.presenter;

import java.util.List;

import javax.inject.Inject;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.eventbus.EventBus;
import no.obsavik.posprinters.eventbus.event.PrinterUpdatedEvent;
import no.obsavik.posprinters.mvp.presenter.base.BaseMvpPresenter;
import no.obsavik.posprinters.mvp.view.PrintersFragmentMvpView;

import rx.Observable;

public class PrintersFragmentPresenter extends BaseMvpPresenter<PrintersFragmentMvpView> {

    @Inject
    PrintersRepository printersRepository;

    /**
     * Fixed for each presenter at construction. It picks the selected list and is the type left
     * out of the all printers list.
     */
    private final int printerType;

    public PrintersFragmentPresenter(int printerType) {
        this.printerType = printerType;

        App.getAppComponent().inject(this);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        refreshSelectedPrintersList();
        refreshAllPrintersList();

        // Registration happens only after the first load of both lists.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private void refreshSelectedPrintersList() {
        List<PrinterInfo> selectedPrinters = printersRepository.getPrinters(printerType);

        if (selectedPrinters.isEmpty()) {
            getViewState().showSelectedPrintersEmptyView();

        } else {
            getViewState().showSelectedPrintersList(selectedPrinters);
        }
    }

    /**
     * No scheduler is set, so this runs synchronously on the calling thread. For example, with
     * printerType 2, a printer whose type collection holds 1 and 2 is left out, while one holding
     * only 1 is listed.
     */
    private void refreshAllPrintersList() {
		// excluding selected printers from all printers:
		// printers already assigned to this printer type are left out of the all printers section.

        Observable.from(printersRepository.getPrinters())
                .filter(x -> !x.getPrinterType().contains(printerType))
                .toList()
                .subscribe(
                        registrationPrinters -> {
                            if (registrationPrinters.isEmpty()) {
                                getViewState().showAllPrintersEmptyView();

                            } else {
                                getViewState().showAllPrintersList(registrationPrinters);
                            }
                        }
                );

    }

    public void onPrintersUpdated() {
        refreshSelectedPrintersList();
        refreshAllPrintersList();
    }

    public void onPrinterClick(PrinterInfo printer) {
        getViewState().showPrinterDetails(printer, printerType);
    }

	/**
	 * Edits the printer's type collection with this presenter's type, saves the printer, and posts
	 * PrinterUpdatedEvent on the shared bus. It then reloads both lists directly instead of
	 * waiting for an event.
	 */
	public void unselectPrinter(PrinterInfo printerInfo) {
		printerInfo.getPrinterType().remove(printerType);
		printersRepository.savePrinter(printerInfo);

		EventBus.getInstance().post(new PrinterUpdatedEvent());

		refreshSelectedPrintersList();
		refreshAllPrintersList();
	}
}
