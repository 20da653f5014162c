/*
 * Shared singleton IntVerifier that accepts only 0 and 1: isValid(1) is true, while isValid(2) and
 * isValid(-1) are false.
 */
package unnamed;

final class ZeroOrOneChecker implements IntVerifier {
    static final IntVerifier INSTANCE = new ZeroOrOneChecker();

    private ZeroOrOneChecker() {
    }

    @Override
    public final boolean isValid(int number) {
        switch (number) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }
}
