/*
 * Enum of logged barcode value types. TYPE_UNKNOWN comes first, so its ordinal is 0.
 */
package unnamed;

/**
 * Barcode value types as they are logged.
 */
public enum LoggedValueType {
    TYPE_UNKNOWN, TYPE_CONTACT_INFO, TYPE_EMAIL, TYPE_ISBN, TYPE_PHONE, TYPE_PRODUCT, TYPE_SMS,
    TYPE_TEXT, TYPE_URL, TYPE_WIFI, TYPE_GEO, TYPE_CALENDAR_EVENT, TYPE_DRIVER_LICENSE
}
