package no.obsavik.posprinters.printers.galdavel;

import no.obsavik.posprinters.printers.telpo.TelpoDataEncoderLine;

/**
 * One entry of the JSON list passed from GaldavelDataEncoder to GaldavelServicePrinter; the same
 * entry as the Telpo one.
 */
public class GaldavelDataEncoderLine extends TelpoDataEncoderLine {
}
