/*
 * Lists the fourteen food allergens, each bound to a numeric code from 1 to 14; from maps a code
 * back to its constant and getValue gives the code.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

public enum Allergen implements Serializable {
    // 1 gluten
    GLUTEN(1),
    // 2 eggs
    EGGS(2),
    // 3 fish
    FISH(3),
    // 4 crustaceans
    CRUSTACEANS(4),
    // 5 peanut
    PEANUT(5),
    // 6 soy
    SOY(6),
    // 7 celery
    CELERY(7),
    // 8 milk
    MILK(8),
    // 9 nuts
    NUTS(9),
    // 10 mustard
    MUSTARD(10),
    // 11 sesame
    SESAME(11),
    // 12 sulphur
    SULPHUR(12),
    // 13 lupin
    LUPIN(13),
    // 14 molluscs
    MOLLUSCS(14);

    private int value;

    Allergen(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(); an unknown code such as 0 or 15 throws IllegalArgumentException
     * rather than returning null.
     */
    public static Allergen from(int code) {
        for (Allergen value : Allergen.values()) {
            if (value.value == code) return value;
        }
        throw new IllegalArgumentException("Allergen not found.");
    }

    public int getValue() {
        return value;
    }
}
