/*
 * Looks up a grid item's name TextView and connection-type ImageView under the given root and
 * stores them in PrinterListAdapter.PrinterViewHolder. unbind clears both fields and throws if it
 * is called twice.
 */
package no.obsavik.posprinters.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class PrinterListAdapter$PrinterViewHolder_ViewBinding implements Unbinder {
  private PrinterListAdapter.PrinterViewHolder target;

  @UiThread
  public PrinterListAdapter$PrinterViewHolder_ViewBinding(PrinterListAdapter.PrinterViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming the quoted field, if the id is missing from the layout or the view found
    // there is not of the requested type.
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.imagePrinterType = Utils.findRequiredViewAsType(source, R.id.image_printer_type, "field 'imagePrinterType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterListAdapter.PrinterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.imagePrinterType = null;
  }
}
