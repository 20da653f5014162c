/*
 * Empty abstract base that only classes in this package can extend.
 */
package unnamed;

abstract class SealedBase {}
