/*
 * Login screen. It prefills the shop id and username from shared preferences and forwards every
 * edit of the three fields to LoginActivityPresenter for validation. On a button tap it shows a
 * spinner, disables the button and asks the presenter to log in. The presenter answers through the
 * LoginActivityMvpView callbacks: loginStateChanged toggles the button and shows a field error,
 * showLoginFailed restores the form, and showLoginSuccessful opens MainActivity and finishes this
 * screen.
 */
package no.obsavik.posprinters.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.arellomobile.mvp.presenter.InjectPresenter;

import es.dmoral.toasty.Toasty;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.mvp.presenter.LoginActivityPresenter;
import no.obsavik.posprinters.mvp.view.LoginActivityMvpView;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.base.BaseActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

public class LoginActivity extends BaseActivity implements LoginActivityMvpView {

    @InjectPresenter
    LoginActivityPresenter loginPresenter;

    @BindView(R.id.login_email)
    EditText usernameEditText;

    @BindView(R.id.login_password)
    EditText passwordEditText;

    @BindView(R.id.login_shop)
    EditText shopEditText;

    @BindView(R.id.login_btn)
    Button loginButton;

    @BindView(R.id.login_loading_indicator)
    ProgressBar loadingProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity.setContentView, so ButterKnife binds the annotated fields
        // before they are used below.
        super.setContentView(R.layout.activity_login);

        // provide activity always on flag
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Sets the activityStateTracker that BaseActivity.onResume relies on; it has to happen
        // here, before the first resume.
        App.getAppComponent().inject(this);

        // prefill shop id and username
        String clientId = (String) SpUtils.get(this, "client_id", "");
        String username = (String) SpUtils.get(this, "username", "");
        shopEditText.setText(clientId);
        usernameEditText.setText(username);

        // One watcher is shared by all three fields, and it is attached after the prefill, so the
        // setText calls above do not trigger validation.
        TextWatcher afterTextChangedListener = getTextWatcher();
        shopEditText.addTextChangedListener(afterTextChangedListener);
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);
        loginButton.setOnClickListener(v -> {
            loadingProgressBar.setVisibility(View.VISIBLE);
            loginButton.setEnabled(false);
            // The button stays disabled until the presenter calls showLoginFailed or
            // loginStateChanged; on success the activity finishes instead.
            loginPresenter.login(shopEditText.getText().toString(),
                    usernameEditText.getText().toString(),
                    passwordEditText.getText().toString());
        });
    }


    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-sends all three current values in shop, username, password order,
                // so the presenter always validates the whole form.
                loginPresenter.loginDataChanged(shopEditText.getText().toString(),
                        usernameEditText.getText().toString(), passwordEditText.getText().toString()
                );
            }
        };
    }

    @Override
    public void loginStateChanged(@Nullable LoginFormState loginStateChanged) {
        // A null state only re-enables the button and leaves any field errors already shown as
        // they are.
        if (loginStateChanged == null) {
            loginButton.setEnabled(true);
            return;
        }
        loginButton.setEnabled(loginStateChanged.isDataValid());
        // Only the first error in username, password, shop order is shown per call; with both
        // username and shop invalid, only the username field shows an error until it is fixed.
        if (loginStateChanged.getUsernameError() != null) {
            usernameEditText.setError(getString(loginStateChanged.getUsernameError()));
        } else if (loginStateChanged.getPasswordError() != null) {
            passwordEditText.setError(getString(loginStateChanged.getPasswordError()));
        } else if (loginStateChanged.getShopError() != null) {
            shopEditText.setError(getString(loginStateChanged.getShopError()));
        }
    }

    @Override
    public void showLoginFailed() {
        Toasty.error(this, getString(R.string.login_failed)).show();
        // hide progress loading indicator and re-enable login button
        loadingProgressBar.setVisibility(View.GONE);
        loginButton.setEnabled(true);
    }

    @Override
    public void showLoginSuccessful() {
        Toasty.success(this, getString(R.string.login_success)).show();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
