/*
 * Binds LoginActivity's five annotated view fields by looking up each id under a root view and
 * checking its type, and clears them again in unbind. The one-argument constructor uses the
 * window's decor view as that root. Each lookup carries the field's name in its failure message,
 * so a missing or wrongly typed view in the layout points straight at the field that needs it.
 */
package no.obsavik.posprinters.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.obsavik.posprinters.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.shopEditText = Utils.findRequiredViewAsType(source, R.id.login_shop, "field 'shopEditText'", EditText.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'usernameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'passwordEditText'", EditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginButton'", Button.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.login_loading_indicator, "field 'loadingProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopEditText = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.loadingProgressBar = null;
  }
}
