package no.obsavik.posprinters.domain.model;

public final class R {
    private R() {
    }
}
