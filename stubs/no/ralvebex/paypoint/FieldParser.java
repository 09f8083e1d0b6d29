// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): splits a result's local mode data
// into its fields, which are separated by FS (0x1C).
package no.ralvebex.paypoint;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FieldParser {
    public List<String> parse(byte[] data, Charset cs) {
        List<String> fields = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= data.length; i++) {
            if (i == data.length || data[i] == 0x1c) {
                fields.add(new String(data, start, i - start, cs));
                start = i + 1;
            }
        }
        return fields;
    }
}
