/*
 * ButterKnife binding for PrintersActivity. The constructors look up the toolbar and title views
 * under the given root, which defaults to the window's decor view, and fail if either view is
 * missing or of the wrong type. unbind clears both fields.
 */
package no.obsavik.posprinters.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class PrintersActivity_ViewBinding implements Unbinder {
  private PrintersActivity target;

  public PrintersActivity_ViewBinding(PrintersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrintersActivity_ViewBinding(PrintersActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintersActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textTitle = null;
  }
}
