/*
 * Gives each card-holder verification method a fixed single-character code, which getCharacter
 * returns.
 */
package se.galdavel.posapplib;

public enum VerificationMethod {
    /**
     * Each constant's code is distinct; CVM_FAILED uses a space.
     */
    NONE('-'), ONLINE_PIN('A'), OFFLINE_PIN('a'), SIGNATURE('@'), NO_CVM('/'), CVM_FAILED(' '), CONSUMER_DEVICE('%'), PIN_AND_SIGNATURE('b');
    private final char value;

    VerificationMethod(char value) {
        this.value = value;
    }

    public char getCharacter() {
        return this.value;
    }
}
