/*
 * Predicate over int values that checks a field's allowed numbers.
 */
package unnamed;

/**
 * Tells whether an int is one of the values a field accepts.
 */
interface IntVerifier {
    boolean isValid(int number);
}
