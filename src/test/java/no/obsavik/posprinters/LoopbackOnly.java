package no.obsavik.posprinters;

/**
 * JUnit category of the tests that run in a network namespace with loopback alone (pom.xml,
 * surefire execution "loopback").
 */
public interface LoopbackOnly {
}
