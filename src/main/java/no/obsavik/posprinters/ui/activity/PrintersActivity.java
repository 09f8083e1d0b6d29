/*
 * Shows the printer list for one printer role. show puts the role into an int extra. onCreate
 * reads that extra, sets the title text from it and puts a PrintersFragment for that role into
 * fragment_root. Tapping the toolbar's up arrow finishes the activity.
 */
package no.obsavik.posprinters.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.ui.activity.base.BaseActivity;
import no.obsavik.posprinters.ui.fragment.PrintersFragment;

public class PrintersActivity extends BaseActivity {
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.text_title) TextView textTitle;

  /**
   * Extra key written by show and read back in onCreate.
   */
  private static final String ARG_PRINTER_TYPE = "ARG_PRINTER_TYPE";

  /**
   * printerType is expected to be 1, 2, 3 or 4, matching the cases in onCreate.
   */
  public static void show(Context context, int printerType) {
    Intent intent = new Intent(context, PrintersActivity.class);
    intent.putExtra(ARG_PRINTER_TYPE, printerType);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so injected fields are set before the base class's
    // onCreate executes.
    App.getAppComponent().inject(this);
    super.onCreate(savedInstanceState);
    // The screen stays on while this activity's window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_printers);

    // getSupportActionBar returns the toolbar only after this call, so the order of the next line
    // matters.
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // 1 = default receipt printer, 2 = kitchen printer, 3 = bar printer, 4 = label printer
    int printerType = getIntent().getIntExtra(ARG_PRINTER_TYPE, PrinterInfo.PRINTER_DEFAULT_RECEIPT);

    // There is no default branch. An unknown value leaves the title as the layout defines it, but
    // that value is still passed to the fragment. A missing extra falls back to the default
    // receipt type.
    switch (printerType) {
      case PrinterInfo.PRINTER_DEFAULT_RECEIPT:
        textTitle.setText(R.string.default_receipt_printer);
        break;
      case PrinterInfo.PRINTER_KITCHEN:
        textTitle.setText(R.string.kitchen_printer);
        break;
      case PrinterInfo.PRINTER_BAR:
        textTitle.setText(R.string.bar_printer);
        break;
      case PrinterInfo.PRINTER_LABEL:
        textTitle.setText(R.string.label_printer);
        break;
    }

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    // savedInstanceState is not checked, so every onCreate, including a recreation, replaces any
    // restored fragment with a new one.
    transaction.replace(R.id.fragment_root, PrintersFragment.newInstance(printerType), "PRINTERS_FRAGMENT");
    transaction.commit();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow enabled above closes the activity; the item still reaches super afterwards.
      case android.R.id.home: {
        finish();
        break;
      }
    }
    return super.onOptionsItemSelected(item);
  }
}
