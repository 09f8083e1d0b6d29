/*
 * Holds the product list and date range for a supply report, storing both dates as text in a fixed
 * pattern and parsing them back to Date objects on each getter call.
 */
package no.obsavik.posprinters.domain.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Product;

public class SupplyReportData implements Serializable {

    /**
     * Pattern has no milliseconds or zone, so a date at 12:30:45.678 comes back from a getter as
     * 12:30:45.000 in the default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
        Locale.US);
    private final List<Product> products;
    /**
     * Stored as formatted text rather than as Date, so each getter creates a new Date.
     */
    private final String from;
    private final String to;

    public SupplyReportData(List<Product> products, Date dateFrom, Date dateTo) {
        this.products = products;
        this.from = formatDate(dateFrom);
        this.to = formatDate(dateTo);
    }

    private static String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    private Date parseDate(String date) throws ParseException {
        return DATE_FORMAT.parse(date);
    }

    /**
     * Parses the stored text on every call; if parsing fails, the current time is returned instead
     * of throwing.
     */
    public Date getFrom() {

        try {
            return parseDate(this.from);
        } catch(ParseException e) {
            return new Date();
        }
    }

    /**
     * Same parse-or-now rule as getFrom.
     */
    public Date getTo() {

        try {
            return parseDate(this.to);
        } catch(ParseException e) {
            return new Date();
        }
    }

    public List<Product> getProducts() {
        return products;
    }
}
