package no.obsavik.posprinters.domain.model;

import rx.Observable;

public abstract class PosCashdrawer {

    /**
     * For printers without a drawer: nothing opens, and the drawer always reads closed.
     */
    public static final PosCashdrawer CLOSED_DRAWER = new PosCashdrawer() {
        @Override
        public Observable<Boolean> openDrawer() {
            return Observable.just(false);
        }

        @Override
        public Observable<Integer> getCashDrawerStatus() {
            return Observable.just(1);
        }
    };

    public abstract Observable<Boolean> openDrawer();

    /**
     * -1 unknown, 1 closed, 2 open. Drawers that cannot be asked report unknown.
     */
    public Observable<Integer> getCashDrawerStatus() {
        return Observable.just(-1);
    }
}
