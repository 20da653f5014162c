/*
 * Translates integer barcode format codes and value-type codes into logging enums, and turns a bit
 * mask of formats into scanner options. It also picks a module name from an availability check
 * that is cached after its first run. The static initializer fills all three lookup tables, and no
 * shown code writes to them later. Format codes are single bits from 1 to 4096, plus -1 for
 * unknown. Value-type codes run from 0 to 12.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BarcodeMappings {
  /**
   * Raw SparseArray, so getFormatForCode casts what it reads back to LoggedBarcodeFormat.
   */
  private static final SparseArray formatsByCode = new SparseArray<>();
  private static final SparseArray valueTypesByCode = new SparseArray<>();
  /**
   * Has the same single-bit keys as formatsByCode without -1, mapped to scanner formats. It is a
   * HashMap, so toScannerOptions visits entries in no defined key order.
   */
  private static final Map legacyFormatsByCode;
  /**
   * Holds a Boolean once isModuleAvailable has run, and null before that.
   */
  static final AtomicReference availableCache = new AtomicReference<>();

  public static LoggedBarcodeFormat getFormatForCode(int format) {
    // Any unmapped code falls back to FORMAT_UNKNOWN, including combined masks such as 3 (1|2).
    return (LoggedBarcodeFormat) formatsByCode.get(format, LoggedBarcodeFormat.FORMAT_UNKNOWN);
  }

  public static LoggedValueType getValueTypeForCode(int valueType) {
    // Codes outside 0 to 12 fall back to TYPE_UNKNOWN.
    return (LoggedValueType) valueTypesByCode.get(valueType, LoggedValueType.TYPE_UNKNOWN);
  }

  public static ScannerOptions toScannerOptions(FormatOptions options) {
    int formatFlags = options.getFormatFlags();
    FormatListBuilder formats = new FormatListBuilder();
    if (formatFlags == 0) {
      // No flags set: all known formats are enabled
      formats.addAll(legacyFormatsByCode.values());
    } else {
      Iterator iterator = legacyFormatsByCode.entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry bit = (Map.Entry) iterator.next();
        // Each table key is one bit, so a mask enables every format whose bit it contains. For
        // example, flags 288 (256|32) add EAN_13 and QR_CODE. A mask holding only bits above 4096
        // matches nothing and builds an empty format list.
        if ((((Integer) bit.getKey()).intValue() & formatFlags) != 0) {
          formats.add((ScannerFormat) bit.getValue());
        }
      }
    }

    ScannerOptionsBuilder builder = new ScannerOptionsBuilder();
    builder.setFormats(formats.build());
    return builder.build();
  }

  public static String getModuleName() {
    // The first call fills the availability cache. The name "barcode-scanning" is returned only
    // when the check succeeded.
    return !isModuleAvailable() ? "play-services-mlkit-barcode-scanning" : "barcode-scanning";
  }

  static void sendLoadEvent(ModuleLoader loader, LoadRequest loadRequest) {
    LoadEventWrapper event = new LoadEventWrapper(loadRequest);
    loader.logEvent(event, ModelEventType.ON_DEVICE_BARCODE_LOAD);
  }

  // The availability check is computed once and cached
  static boolean isModuleAvailable() {
    AtomicReference reference = availableCache;
    // Two threads arriving here before the cache is set may each run the check, and the last set
    // wins. The cache is never reset to null in this class.
    if (reference.get() != null) {
      return ((Boolean) reference.get()).booleanValue();
    } else {
      Context applicationContext = ApplicationHolder.getInstance().getContext();
      boolean loadable = DynamiteModuleChecker.isAvailable(applicationContext);
      reference.set(Boolean.valueOf(loadable));
      return loadable;
    }
  }

  static {
    formatsByCode.put(-1, LoggedBarcodeFormat.FORMAT_UNKNOWN);
    formatsByCode.put(1, LoggedBarcodeFormat.FORMAT_CODE_128);
    formatsByCode.put(2, LoggedBarcodeFormat.FORMAT_CODE_39);
    formatsByCode.put(4, LoggedBarcodeFormat.FORMAT_CODE_93);
    formatsByCode.put(8, LoggedBarcodeFormat.FORMAT_CODABAR);
    formatsByCode.put(16, LoggedBarcodeFormat.FORMAT_DATA_MATRIX);
    formatsByCode.put(32, LoggedBarcodeFormat.FORMAT_EAN_13);
    formatsByCode.put(64, LoggedBarcodeFormat.FORMAT_EAN_8);
    formatsByCode.put(128, LoggedBarcodeFormat.FORMAT_ITF);
    formatsByCode.put(256, LoggedBarcodeFormat.FORMAT_QR_CODE);
    formatsByCode.put(512, LoggedBarcodeFormat.FORMAT_UPC_A);
    formatsByCode.put(1024, LoggedBarcodeFormat.FORMAT_UPC_E);
    formatsByCode.put(2048, LoggedBarcodeFormat.FORMAT_PDF417);
    formatsByCode.put(4096, LoggedBarcodeFormat.FORMAT_AZTEC);
    valueTypesByCode.put(0, LoggedValueType.TYPE_UNKNOWN);
    valueTypesByCode.put(1, LoggedValueType.TYPE_CONTACT_INFO);
    valueTypesByCode.put(2, LoggedValueType.TYPE_EMAIL);
    valueTypesByCode.put(3, LoggedValueType.TYPE_ISBN);
    valueTypesByCode.put(4, LoggedValueType.TYPE_PHONE);
    valueTypesByCode.put(5, LoggedValueType.TYPE_PRODUCT);
    valueTypesByCode.put(6, LoggedValueType.TYPE_SMS);
    valueTypesByCode.put(7, LoggedValueType.TYPE_TEXT);
    valueTypesByCode.put(8, LoggedValueType.TYPE_URL);
    valueTypesByCode.put(9, LoggedValueType.TYPE_WIFI);
    valueTypesByCode.put(10, LoggedValueType.TYPE_GEO);
    valueTypesByCode.put(11, LoggedValueType.TYPE_CALENDAR_EVENT);
    valueTypesByCode.put(12, LoggedValueType.TYPE_DRIVER_LICENSE);

    // Built here rather than at the declaration because it is a static final field assigned in
    // this block.
    legacyFormatsByCode = new HashMap<>();
    legacyFormatsByCode.put(1, ScannerFormat.CODE_128);
    legacyFormatsByCode.put(2, ScannerFormat.CODE_39);
    legacyFormatsByCode.put(4, ScannerFormat.CODE_93);
    legacyFormatsByCode.put(8, ScannerFormat.CODABAR);
    legacyFormatsByCode.put(16, ScannerFormat.DATA_MATRIX);
    legacyFormatsByCode.put(32, ScannerFormat.EAN_13);
    legacyFormatsByCode.put(64, ScannerFormat.EAN_8);
    legacyFormatsByCode.put(128, ScannerFormat.ITF);
    legacyFormatsByCode.put(256, ScannerFormat.QR_CODE);
    legacyFormatsByCode.put(512, ScannerFormat.UPC_A);
    legacyFormatsByCode.put(1024, ScannerFormat.UPC_E);
    legacyFormatsByCode.put(2048, ScannerFormat.PDF417);
    legacyFormatsByCode.put(4096, ScannerFormat.AZTEC);
  }
}
