/*
 * Plain enum of format names with no fields or behavior attached.
 */
package unnamed;

/**
 * Barcode formats that a scanner can be set to look for.
 */
public enum ScannerFormat {
    CODE_128, CODE_39, CODE_93, CODABAR, DATA_MATRIX, EAN_13, EAN_8, ITF, QR_CODE, UPC_A, UPC_E,
    PDF417, AZTEC
}
