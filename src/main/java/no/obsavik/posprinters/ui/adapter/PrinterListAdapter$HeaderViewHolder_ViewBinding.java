/*
 * Looks up the header row's empty-state view and its LinearLayout printer list under the given
 * root and stores them in PrinterListAdapter.HeaderViewHolder. unbind nulls both fields and throws
 * IllegalStateException on a second call.
 */
package no.obsavik.posprinters.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class PrinterListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PrinterListAdapter.HeaderViewHolder target;

  @UiThread
  public PrinterListAdapter$HeaderViewHolder_ViewBinding(PrinterListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // emptyView needs no type check because the holder declares it as a plain View, while
    // printersList is checked as a LinearLayout.
    target.emptyView = Utils.findRequiredView(source, R.id.text_empty, "field 'emptyView'");
    target.printersList = Utils.findRequiredViewAsType(source, R.id.printers_list, "field 'printersList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterListAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.printersList = null;
  }
}
