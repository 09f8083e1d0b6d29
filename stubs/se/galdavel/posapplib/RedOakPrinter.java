// Stand-in for the Galdavel terminal's printer API (se.galdavel.posapplib.RedOakPrinter): the results and
// alignments its printer uses.
package se.galdavel.posapplib;

public interface RedOakPrinter {
    enum PrintResult {
        OK, COMPLETE, PAPER_OUT, OVERHEATED_BATTERY, LOW_BATTERY, CANCELLED, ERROR
    }

    enum Alignment {
        LEFT
    }
}
