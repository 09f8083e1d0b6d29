/*
 * Pairs a fixed id with receipt bytes that are set later. getData returns null until setData runs,
 * and setData returns this so calls can be chained.
 */
package no.obsavik.posprinters.domain.model;

/**
 * The encoded bytes of one formatted receipt.
 */
public class PrintDocument {
    private final long id;
    private byte[] data;

    public PrintDocument(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public byte[] getData() {
        return data;
    }

    public PrintDocument setData(byte[] data) {
        this.data = data;
        return this;
    }
}
