/*
 * Declares the calls a presenter makes on the printers screen: the full list, the selected list,
 * an empty view for each, and one printer's details.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.MvpView;

import java.util.List;

import no.obsavik.posprinters.domain.model.PrinterInfo;

public interface PrintersFragmentMvpView extends MvpView {

    void showAllPrintersList(List<PrinterInfo> printerInfos);

    void showAllPrintersEmptyView();

    void showSelectedPrintersList(List<PrinterInfo> printerInfos);

    void showSelectedPrintersEmptyView();

    void showPrinterDetails(PrinterInfo printerInfo, int printerRow);
}
