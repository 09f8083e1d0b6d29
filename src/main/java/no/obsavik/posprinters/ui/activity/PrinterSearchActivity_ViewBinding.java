/*
 * Binds the views of a PrinterSearchActivity layout to the activity's fields and wires click
 * listeners that forward to the activity's handler methods, then undoes both in unbind. The
 * constructor looks each view up under a root view. Lookups made with findRequiredView or
 * findRequiredViewAsType throw when the view is absent or of the wrong type. Lookups made with
 * findViewById or findOptionalViewAsType may come back null, and then no listener is attached.
 * Every view that gets a listener is also kept in a private field so unbind can detach it. unbind
 * works once; after that, target is null and a second call throws.
 */
package no.obsavik.posprinters.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import no.obsavik.posprinters.R;

public class PrinterSearchActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; the null value is what unbind uses to detect that
   * bindings were already cleared.
   */
  private PrinterSearchActivity target;

  /**
   * This and the other view fields keep each clickable view so unbind can remove its listener. The
   * five printer-type fields stay null when the layout has no such button.
   */
  private View buttonErrorView;

  private View buttonNetworkView;

  private View buttonUsbView;

  private View buttonBluetoothView;

  private View buttonSerialView;

  private View buttonTestView;

  private View buttonTryAgainView;

  private View buttonAddSubnetView;

  private View buttonAddPrinterManuallyView;

  @UiThread
  public PrinterSearchActivity_ViewBinding(PrinterSearchActivity target) {
    // The window's decor view is the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterSearchActivity_ViewBinding(final PrinterSearchActivity target, View source) {
    this.target = target;

    // Reused as a temporary for each clickable lookup below.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.textError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'textError'", TextView.class);
    // button_error is both bound to a field and used as a click source, so castView also checks
    // that it is a Button.
    view = Utils.findRequiredView(source, R.id.button_error, "field 'buttonError' and method 'onClickTryAgain'");
    target.buttonError = Utils.castView(view, R.id.button_error, "field 'buttonError'", Button.class);
    buttonErrorView = view;
    // Butter Knife's debouncing listener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same handler as button_try_again, so both buttons trigger a retry.
        target.onClickTryAgain();
      }
    });
    target.printersList = Utils.findRequiredViewAsType(source, R.id.printers_list, "field 'printersList'", RecyclerView.class);
    target.subnetList = Utils.findRequiredViewAsType(source, R.id.subnet_list, "field 'subnetList'", LinearLayout.class);
    target.searchToolbar = Utils.findRequiredView(source, R.id.printer_search_toolbar, "field 'searchToolbar'");
    target.textDeviceSubnet = Utils.findRequiredViewAsType(source, R.id.text_device_subnet, "field 'textDeviceSubnet'", TextView.class);
    // Plain findViewById, so a missing button is allowed: the field is set to null and no listener
    // is attached.
    view = source.findViewById(R.id.button_network);
    target.buttonNetwork = view;
    if (view != null) {
      buttonNetworkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNetworkType();
        }
      });
    }
    view = source.findViewById(R.id.button_usb);
    target.buttonUsb = view;
    if (view != null) {
      buttonUsbView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickUsbType();
        }
      });
    }
    view = source.findViewById(R.id.button_bluetooth);
    target.buttonBluetooth = view;
    if (view != null) {
      buttonBluetoothView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBluetoothType();
        }
      });
    }
    view = source.findViewById(R.id.button_serial);
    target.buttonSerial = view;
    if (view != null) {
      buttonSerialView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSerialType();
        }
      });
    }
    view = source.findViewById(R.id.button_test);
    target.buttonTest = view;
    if (view != null) {
      buttonTestView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickTestType();
        }
      });
    }
    // Optional lookups return null instead of throwing when the id is not in the layout.
    target.imageNetwork = Utils.findOptionalViewAsType(source, R.id.image_network, "field 'imageNetwork'", ImageView.class);
    target.imageBluetooth = Utils.findOptionalViewAsType(source, R.id.image_bluetooth, "field 'imageBluetooth'", ImageView.class);
    target.imageUsb = Utils.findOptionalViewAsType(source, R.id.image_usb, "field 'imageUsb'", ImageView.class);
    target.imageSerial = Utils.findOptionalViewAsType(source, R.id.image_serial, "field 'imageSerial'", ImageView.class);
    target.imageTest = Utils.findOptionalViewAsType(source, R.id.image_test, "field 'imageTest'", ImageView.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    // Looked up only for its listener; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.button_try_again, "method 'onClickTryAgain'");
    buttonTryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_subnet, "method 'onClickAddSubnet'");
    buttonAddSubnetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddSubnet();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_printer_manually, "method 'onClickAddPrinterManually'");
    buttonAddPrinterManuallyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddPrinterManually();
      }
    });
    // The five buttons are looked up again and nulls are dropped, so the list holds 0 to 5
    // entries. Positions shift when some are missing. For example, with only network and bluetooth
    // present, the list is [network, bluetooth] and bluetooth sits at index 1.
    target.printerTypeButtons = Utils.listFilteringNull(new View[] {
        source.findViewById(R.id.button_network),
        source.findViewById(R.id.button_usb),
        source.findViewById(R.id.button_bluetooth),
        source.findViewById(R.id.button_serial),
        source.findViewById(R.id.button_test)
    });
    // Same id order as printerTypeButtons (network, usb, bluetooth, serial, test), so while every
    // entry is present, each index pairs a logo with its button. The description string names the
    // list field rather than each image field.
    target.buttonLogos = Utils.listFilteringNull(new ImageView[] {
        Utils.findOptionalViewAsType(source, R.id.image_network, "field 'buttonLogos'", ImageView.class),
        Utils.findOptionalViewAsType(source, R.id.image_usb, "field 'buttonLogos'", ImageView.class),
        Utils.findOptionalViewAsType(source, R.id.image_bluetooth, "field 'buttonLogos'", ImageView.class),
        Utils.findOptionalViewAsType(source, R.id.image_serial, "field 'buttonLogos'", ImageView.class),
        Utils.findOptionalViewAsType(source, R.id.image_test, "field 'buttonLogos'", ImageView.class)
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared so the activity's fields can still be reset
    // below.
    PrinterSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the layout's views.
    target.toolbar = null;
    target.progressView = null;
    target.emptyView = null;
    target.errorView = null;
    target.textError = null;
    target.buttonError = null;
    target.printersList = null;
    target.subnetList = null;
    target.searchToolbar = null;
    target.textDeviceSubnet = null;
    target.buttonNetwork = null;
    target.buttonUsb = null;
    target.buttonBluetooth = null;
    target.buttonSerial = null;
    target.buttonTest = null;
    target.imageNetwork = null;
    target.imageBluetooth = null;
    target.imageUsb = null;
    target.imageSerial = null;
    target.imageTest = null;
    target.tabs = null;
    target.printerTypeButtons = null;
    target.buttonLogos = null;

    // Required views are cleared without a null check because the constructor would have thrown
    // had they been absent. The optional ones are checked first.
    buttonErrorView.setOnClickListener(null);
    buttonErrorView = null;
    if (buttonNetworkView != null) {
      buttonNetworkView.setOnClickListener(null);
      buttonNetworkView = null;
    }
    if (buttonUsbView != null) {
      buttonUsbView.setOnClickListener(null);
      buttonUsbView = null;
    }
    if (buttonBluetoothView != null) {
      buttonBluetoothView.setOnClickListener(null);
      buttonBluetoothView = null;
    }
    if (buttonSerialView != null) {
      buttonSerialView.setOnClickListener(null);
      buttonSerialView = null;
    }
    if (buttonTestView != null) {
      buttonTestView.setOnClickListener(null);
      buttonTestView = null;
    }
    buttonTryAgainView.setOnClickListener(null);
    buttonTryAgainView = null;
    buttonAddSubnetView.setOnClickListener(null);
    buttonAddSubnetView = null;
    buttonAddPrinterManuallyView.setOnClickListener(null);
    buttonAddPrinterManuallyView = null;
  }
}
