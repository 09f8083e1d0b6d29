/*
 * Shows a list of PrinterInfo as grid cells. Each cell gets the printer's name, a description
 * built from whichever of IP address, hardware address and manufacturer are set, and an icon
 * chosen by connection type. setData replaces the whole list and rebinds every cell. A click
 * passes the printer at the clicked position to the listener.
 */
package no.obsavik.posprinters.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;

/**
 * The printers found by the search, one grid cell each.
 */
public class PrinterSearchGridAdapter extends RecyclerView.Adapter<PrinterSearchGridAdapter.PrinterViewHolder> {

    private final LayoutInflater layoutInflater;
    private final OnPrinterClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 before the first setData. setData keeps the caller's list
     * by reference.
     */
    private List<PrinterInfo> printers = new ArrayList<>();

    public PrinterSearchGridAdapter(Context context, OnPrinterClickListener listener) {
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrinterViewHolder(layoutInflater.inflate(R.layout.printer_search_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PrinterViewHolder holder, int position) {
        PrinterInfo printer = printers.get(position);
        Context context = holder.itemView.getContext();
        holder.textName.setText(printer.getName());

        // A line is added only for each non-empty value, and the lines are joined with newlines.
        // For example, a printer with only an IP address and a manufacturer gets two lines, and
        // one with none of the three gets empty text.
        List<String> description = new ArrayList<>();
        if (!TextUtils.isEmpty(printer.getIpAddress())) {
            description.add(context.getString(R.string.ip_address_param) + ": " + printer.getIpAddress());
        }
        if (!TextUtils.isEmpty(printer.getHwAddress())) {
            description.add(context.getString(R.string.hwaddr_address_param) + ": " + printer.getHwAddress());
        }
        if (!TextUtils.isEmpty(printer.getManufacturer())) {
            description.add(context.getString(R.string.manufacturer_param) + ": " + printer.getManufacturer());
        }
        holder.textDescription.setText(TextUtils.join("\n", description));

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
            // Any other connection type, including the test type, gets the adb icon.
            default:
                holder.imagePrinterType.setImageResource(R.drawable.ic_adb_black_24dp);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return printers.size();
    }

    public void setData(List<PrinterInfo> printers) {
        this.printers = printers;
        // Full refresh: every visible cell is rebound and there are no per-item animations.
        notifyDataSetChanged();
    }

    public interface OnPrinterClickListener {
        void onPrinterClick(PrinterInfo printer);
    }

    class PrinterViewHolder extends RecyclerView.ViewHolder {
        final TextView textName;
        final TextView textDescription;
        final ImageView imagePrinterType;

        PrinterViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            textDescription = itemView.findViewById(R.id.text_description);
            imagePrinterType = itemView.findViewById(R.id.image_printer_type);
            // The printer is looked up at click time. NO_POSITION, which is given while the item
            // is being removed or before layout catches up with new data, is ignored.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onPrinterClick(printers.get(position));
                }
            });
        }
    }
}
