/*
 * Declares an empty final class with no fields or methods, so it adds no behavior.
 */
package no.obsavik.posprinters.ui.activity;

public final class MainActivityCategories$$ExternalSyntheticApiModelOutline0 {
}
