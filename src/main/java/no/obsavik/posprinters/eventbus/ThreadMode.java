package no.obsavik.posprinters.eventbus;

/**
 * The thread a subscriber method runs on: MAIN the UI thread, POST the posting thread, ASYNC a
 * background thread.
 */
public enum ThreadMode {
    MAIN,
    POST,
    ASYNC
}
