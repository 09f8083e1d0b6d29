/*
 * Feeds a RecyclerView a list of printers, each shown as a name with an icon chosen by connection
 * type, optionally preceded by one header row. When showPrintersHeader is set, position 0 is the
 * header and every later position is shifted down by one to index printers; getItemCount,
 * getItemViewType, bindItemView and the item click handler all apply this same offset. The header
 * lists headerViewPrinters inline with click and unselect actions, or an empty view when there are
 * none. Each setter replaces its state and calls notifyDataSetChanged, and every click goes to the
 * single OnPrinterClickListener.
 */
package no.obsavik.posprinters.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;

public class PrinterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private final LayoutInflater layoutInflater;
    private final OnPrinterClickListener listener;
    /**
     * Rows are read straight from this list reference, so a new list must come through setData for
     * the view to refresh.
     */
    private List<PrinterInfo> printers;
    /**
     * A null or empty list makes the header show its empty view.
     */
    private List<PrinterInfo> headerViewPrinters;
    private boolean showPrintersHeader = false;

    public PrinterListAdapter(Context context, List<PrinterInfo> printers, OnPrinterClickListener listener) {
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.printers = printers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // The braces scope this itemView apart from the one declared in the item case below.
            case VIEW_TYPE_HEADER: {
                View itemView = layoutInflater.inflate(R.layout.printers_list_header, parent, false);
                return new HeaderViewHolder(itemView);
            }
            case VIEW_TYPE_ITEM:
                View itemView = layoutInflater.inflate(R.layout.printer_grid_item, parent, false);
                return new PrinterViewHolder(itemView);
            default:
                // Only the two types returned by getItemViewType can reach here.
                throw new IllegalStateException("Invalid view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                bindHeader((HeaderViewHolder) holder);
                break;
            case VIEW_TYPE_ITEM:
                bindItemView((PrinterViewHolder) holder, position);
                break;
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        // The inline rows are rebuilt from scratch on every bind; removeAllViews keeps a rebound
        // header from stacking duplicate rows.
        if (headerViewPrinters != null && !headerViewPrinters.isEmpty()) {
            holder.emptyView.setVisibility(View.GONE);
            holder.printersList.setVisibility(View.VISIBLE);
            holder.printersList.removeAllViews();

            for (final PrinterInfo printer : headerViewPrinters) {
                // Inflated with the list as parent for its layout params but not attached, so
                // addView below adds it exactly once.
                @SuppressLint("InflateParams") View printerView = layoutInflater.inflate(R.layout.printer_header_item, holder.printersList, false);
                TextView textName = printerView.findViewById(R.id.text_name);
                textName.setText(printer.getName());

                // Each lambda captures its own loop variable, so a click reports that row's
                // printer, not the last one in the loop.
                printerView.setOnClickListener(v -> listener.onPrinterClick(printer));

                View buttonUnselect = printerView.findViewById(R.id.button_unselect_printer);
                buttonUnselect.setOnClickListener(v -> listener.onPrinterUnselectClick(printer));

                holder.printersList.addView(printerView);
            }
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.printersList.setVisibility(View.GONE);
        }
    }

    private void bindItemView(PrinterViewHolder holder, int position) {
        // The header shifts data rows by one: with the header shown, position 3 reads
        // printers.get(2).
        int realPosition = showPrintersHeader ? position - 1 : position;
        PrinterInfo printer = printers.get(realPosition);
        holder.textName.setText(printer.getName());

        // icon depends on the printer's connection type
        switch (printer.getConnectionType()) {
            case PrinterInfo.PRINTER_TYPE_NETWORK:
                holder.imagePrinterType.setImageResource(R.drawable.ic_network_black_24dp);
                break;
            case PrinterInfo.PRINTER_TYPE_USB:
                holder.imagePrinterType.setImageResource(R.drawable.ic_usb_black_24dp);
                break;
            case PrinterInfo.PRINTER_TYPE_BLUETOOTH:
                holder.imagePrinterType.setImageResource(R.drawable.ic_bluetooth_black_24dp);
                break;
            case PrinterInfo.PRINTER_TYPE_SERIAL:
                holder.imagePrinterType.setImageResource(R.drawable.ic_serial_black_24dp);
                break;
            case PrinterInfo.PRINTER_TYPE_ANDROID_TEST:
                holder.imagePrinterType.setImageResource(R.drawable.ic_adb_black_24dp);
                break;
            // All five built-in and service types share the cash-register icon.
            case PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_CARBON_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB:
                holder.imagePrinterType.setImageResource(R.drawable.ic_cash_register);
                break;
            default:
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header; for example, 4 printers with the header shown gives 5
        // items.
        return showPrintersHeader ? printers.size() + 1 : printers.size();
    }

    public void setData(List<PrinterInfo> printers) {
        this.printers = printers;
        notifyDataSetChanged();
    }

    public void setHeaderViewPrinters(List<PrinterInfo> headerViewPrinters) {
        this.headerViewPrinters = headerViewPrinters;
        notifyDataSetChanged();
    }

    public void setShowPrintersHeader(boolean showPrintersHeader) {
        this.showPrintersHeader = showPrintersHeader;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a header, and only while showPrintersHeader is true.
        if (showPrintersHeader && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Receives taps on grid items and on header rows, plus taps on the unselect button that only
     * header rows have.
     */
    public interface OnPrinterClickListener {
        void onPrinterClick(PrinterInfo printer);

        void onPrinterUnselectClick(PrinterInfo printer);
    }

    class PrinterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.image_printer_type)
        ImageView imagePrinterType;

        PrinterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                // The position is read at click time, not bind time, so it reflects later inserts
                // or removals; NO_POSITION means the holder has no current adapter position, and
                // the tap is dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Applies the same header offset as bindItemView.
                int realPosition = showPrintersHeader ? position - 1 : position;
                listener.onPrinterClick(printers.get(realPosition));
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_empty)
        View emptyView;
        @BindView(R.id.printers_list)
        LinearLayout printersList;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
