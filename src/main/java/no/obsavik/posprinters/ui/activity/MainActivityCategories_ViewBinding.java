/*
 * Connects the main category screen's views and click handlers to MainActivityCategories. The
 * constructor looks up each required view in source and assigns the activity's fields. It wraps
 * the four category buttons in debouncing click listeners that call the activity's onClick
 * methods, and it builds the two view lists in a fixed order that the activity indexes into.
 * unbind reverses this by nulling the activity fields and detaching the listeners, and it may run
 * only once.
 */
package no.obsavik.posprinters.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

/**
 * Provides binding of views for the main activity.
 */
public class MainActivityCategories_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound marker: unbind sets it to null, and a later unbind call sees that.
     */
    private MainActivityCategories target;

    /**
     * The button views are kept only so unbind can detach their click listeners.
     */
    private View buttonDefaultReceiptView;
    private View buttonKitchenPrintersView;
    private View buttonBarPrinterView;
    private View buttonLabelPrinterView;

    @UiThread
    public MainActivityCategories_ViewBinding(MainActivityCategories target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // description string names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.textDefaultPrinters = Utils.findRequiredViewAsType(source, R.id.text_default_printers, "field 'textDefaultPrinters'", TextView.class);
        target.textKitchenPrinters = Utils.findRequiredViewAsType(source, R.id.text_kitchen_printers, "field 'textKitchenPrinters'", TextView.class);
        target.textBarPrinters = Utils.findRequiredViewAsType(source, R.id.text_bar_printers, "field 'textBarPrinters'", TextView.class);
        target.textLabelPrinters = Utils.findRequiredViewAsType(source, R.id.text_label_printers, "field 'textLabelPrinters'", TextView.class);
        target.textEcomStatus = Utils.findRequiredViewAsType(source, R.id.text_ecom_status, "field 'textEcomStatus'", TextView.class);
        target.textVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'textVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_default_receipt, "method 'onClickDefaultPrinters'");
        buttonDefaultReceiptView = view;
        // The debouncing listener ignores further clicks on debounced views until its posted
        // re-enable runs, so a quick double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDefaultPrinters();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_kitchen_printers, "method 'onClickKitchenPrinters'");
        buttonKitchenPrintersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickKitchenPrinters();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_bar_printer, "method 'onClickBarPrinters'");
        buttonBarPrinterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBarPrinters();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_label_printer, "method 'onClickLabelPrinters'");
        buttonLabelPrinterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLabelPrinters();
            }
        });

        // The same four text views also fill the single fields; because each lookup is required,
        // none are null, so the list always holds four entries in this order, which category - 1
        // indexes.
        target.selectedPrinterTitle = Utils.listFilteringNull(Utils.<TextView>findRequiredViewAsType(source, R.id.text_default_printers, "field 'selectedPrinterTitle'", TextView.class),
                Utils.<TextView>findRequiredViewAsType(source, R.id.text_kitchen_printers, "field 'selectedPrinterTitle'", TextView.class),
                Utils.<TextView>findRequiredViewAsType(source, R.id.text_bar_printers, "field 'selectedPrinterTitle'", TextView.class),
                Utils.<TextView>findRequiredViewAsType(source, R.id.text_label_printers, "field 'selectedPrinterTitle'", TextView.class));
        // Order here sets the indexes 0 to 3 that the show*Page methods select.
        target.printerTypeButtons = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.button_default_receipt, "field 'printerTypeButtons'"),
                Utils.findRequiredView(source, R.id.button_kitchen_printers, "field 'printerTypeButtons'"),
                Utils.findRequiredView(source, R.id.button_bar_printer, "field 'printerTypeButtons'"),
                Utils.findRequiredView(source, R.id.button_label_printer, "field 'printerTypeButtons'"));
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivityCategories target = this.target;
        // A second unbind throws, since the first one already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the binding counts as released from this point.
        this.target = null;

        // Nulling the activity's view fields releases its references to the view tree.
        target.toolbar = null;
        target.textDefaultPrinters = null;
        target.textKitchenPrinters = null;
        target.textBarPrinters = null;
        target.textLabelPrinters = null;
        target.textEcomStatus = null;
        target.textVersion = null;
        target.selectedPrinterTitle = null;
        target.printerTypeButtons = null;

        // Removing the listeners drops the button views' references back to the activity.
        buttonDefaultReceiptView.setOnClickListener(null);
        buttonDefaultReceiptView = null;
        buttonKitchenPrintersView.setOnClickListener(null);
        buttonKitchenPrintersView = null;
        buttonBarPrinterView.setOnClickListener(null);
        buttonBarPrinterView = null;
        buttonLabelPrinterView.setOnClickListener(null);
        buttonLabelPrinterView = null;
    }
}
