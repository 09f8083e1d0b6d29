/*
 * Shows the configured printers, and on larger layouts the selected printers, in one of two
 * layouts. Which layout is used depends on whether the selected-printers list exists in the
 * inflated view. The presenter, built from the printer type in the fragment arguments, decides
 * what to show by calling the view methods here. Those methods either swap in a new adapter and
 * flip a Switcher (tablet) or update one shared adapter with a header (phone). Clicks, search
 * results and dialog callbacks all go back to the presenter, which reloads the lists.
 */
package no.obsavik.posprinters.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter;
import no.obsavik.posprinters.mvp.view.PrintersFragmentMvpView;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;
import no.obsavik.posprinters.ui.activity.PrinterSearchActivity;
import no.obsavik.posprinters.ui.adapter.PrinterListAdapter;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog;
import no.obsavik.posprinters.ui.fragment.base.BaseFragment;

import pl.aprilapps.switcher.Switcher;

public class PrintersFragment extends BaseFragment
        implements PrintersFragmentMvpView,
        PrinterListAdapter.OnPrinterClickListener,
        PrinterDetailsDialog.PrinterDetailsDialogListener {

    /**
     * Bundle key under which newInstance stores the printer type that providePresenter later
     * reads.
     */
    private final static String ARG_PRINTER_TYPE = "ARG_PRINTER_TYPE";

    @InjectPresenter
    PrintersFragmentPresenter presenter;

    @Nullable
    @BindView(R.id.selected_printers_list)
    RecyclerView selectedPrintersList;
    @BindView(R.id.empty_view_selected_printers)
    View emptySelectedPrintersView;

    @BindView(R.id.progress)
    View progressView;
    @BindView(R.id.all_printers_list)
    RecyclerView configuredPrintersList;
    @BindView(R.id.empty_view_all_printers)
    View emptyConfiguredPrintersView;
    @BindView(R.id.fab_add)
    View fabAdd;
    @BindView(R.id.button_add_printer)
    View buttonAddPrinter;

    /**
     * Both Switchers are only built in the non-phone layout, so they stay null on phones and must
     * only be touched behind an isMobilePhoneUi check.
     */
    private Switcher viewSwitcherConfigured;
    private Switcher viewSwitcherSelected;
    private boolean isMobilePhoneUi = false;
    /**
     * Only created on phones. That single adapter shows the configured printers, plus the selected
     * printers as its header.
     */
    private PrinterListAdapter printerListAdapter;

    @ProvidePresenter
    public PrintersFragmentPresenter providePresenter() {
        // Relies on the fragment having been created through newInstance; getArguments() would
        // otherwise give no bundle to read the type from.
        return new PrintersFragmentPresenter(getArguments().getInt(ARG_PRINTER_TYPE));
    }

    public static PrintersFragment newInstance(int printerType) {
        PrintersFragment fragment = new PrintersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PRINTER_TYPE, printerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_printers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Mobile phone UI doesn't show "Selected Printers" so list == null
        isMobilePhoneUi = (selectedPrintersList == null);
        // Only the phone layout adds the options menu with the search action. The larger layout
        // offers search through its add buttons instead.
        setHasOptionsMenu(isMobilePhoneUi);

        if (isMobilePhoneUi) {
            // Two columns, where position 0 (the header) takes both spans: the header fills a full
            // row and printers sit two per row below it.
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // First item is the header
                    return (position == 0 ? 2 : 1);
                }
            });
            configuredPrintersList.setLayoutManager(glm);
            // Starts empty. Later data arrives through setData and setHeaderViewPrinters rather
            // than by replacing the adapter.
            printerListAdapter = new PrinterListAdapter(getActivity(), new ArrayList<PrinterInfo>(), this);
            printerListAdapter.setShowPrintersHeader(true);
            configuredPrintersList.setAdapter(printerListAdapter);
        }
        else {
            selectedPrintersList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

            configuredPrintersList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            // The progress view, printer list and fab count as content, so all of them are hidden
            // together while the empty view is shown.
            viewSwitcherConfigured = new Switcher.Builder(getActivity())
                    .addProgressView(progressView)
                    .addContentView(configuredPrintersList)
                    .addContentView(fabAdd)
                    .addEmptyView(emptyConfiguredPrintersView)
                    .build();
            viewSwitcherSelected = new Switcher.Builder(getActivity())
                    .addContentView(selectedPrintersList)
                    .addEmptyView(emptySelectedPrintersView)
                    .build();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_printers, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            // Returns true so the event is consumed here. Other items fall through to the
            // superclass.
            PrinterSearchActivity.show(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.fab_add)
    @Optional
    public void onClickSearchPrinter() {
        PrinterSearchActivity.show(this);
    }

    @OnClick(R.id.button_add_printer)
    @Optional
    public void onClickAddPrinter() {
        PrinterSearchActivity.show(this);
    }

    @Override
    public void showAllPrintersEmptyView() {
        if (!isMobilePhoneUi) {
            viewSwitcherConfigured.showEmptyView();
        }
        else {
            // Phones have no empty view to switch to, so an empty list is shown by clearing the
            // adapter's data.
            printerListAdapter.setData(new ArrayList<>());
        }
    }

    @Override
    public void showAllPrintersList(List<PrinterInfo> printerList) {
        if (!isMobilePhoneUi) {
            // A fresh adapter is attached on every update in the larger layout, replacing whatever
            // list was shown before.
            PrinterListAdapter adapter = new PrinterListAdapter(getActivity(), printerList, this);
            configuredPrintersList.setAdapter(adapter);
            viewSwitcherConfigured.showContentView();
        }
        else {
            printerListAdapter.setData(printerList);
        }
    }

    @Override
    public void showPrinterDetails(PrinterInfo printerInfo, int printerType) {
        if (isMobilePhoneUi) {
            // Phones open details as a full activity, while larger layouts show a dialog. The
            // dialog reports back through the PrinterDetailsDialogListener callbacks at the end of
            // this class.
            PrinterDetailsActivity.showPrinterDetails(this, printerInfo, printerType);
        }
        else {
            PrinterDetailsDialog.showDetails(this, getTag(), printerInfo, printerType);
        }
    }

    @Override
    public void showSelectedPrintersEmptyView() {
        if (!isMobilePhoneUi) {
            viewSwitcherSelected.showEmptyView();
        } else {
            // Passing null to the header is how the phone layout hides the selected-printers
            // section.
            printerListAdapter.setHeaderViewPrinters(null);
        }
    }

    @Override
    public void showSelectedPrintersList(List<PrinterInfo> printerList) {
        if (!isMobilePhoneUi) {
            PrinterListAdapter adapter = new PrinterListAdapter(getActivity(), printerList, this);
            selectedPrintersList.setAdapter(adapter);
            viewSwitcherSelected.showContentView();
        } else {
            printerListAdapter.setHeaderViewPrinters(printerList);
        }
    }

    @Override
    public void onPrinterClick(PrinterInfo printerInfo) {
        presenter.onPrinterClick(printerInfo);
    }

    @Override
    public void onPrinterUnselectClick(PrinterInfo printerInfo) {
        presenter.unselectPrinter(printerInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called for every returning activity, whatever the request or result code, so the lists
        // are reloaded after any search or details screen closes.
        presenter.onPrintersUpdated();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPrinterAdded() {
        // Add, remove and update from the details dialog all lead to the same full reload through
        // the presenter.
        presenter.onPrintersUpdated();
    }

    @Override
    public void onPrinterRemoved() {
        presenter.onPrintersUpdated();
    }

    @Override
    public void onPrinterUpdated() {
        presenter.onPrintersUpdated();
    }
}
