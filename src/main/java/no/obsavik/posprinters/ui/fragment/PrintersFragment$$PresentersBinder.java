/*
 * Moxy presenter binder for PrintersFragment. It hands the library one field descriptor, and
 * through it the library creates the fragment's presenter and injects it into the fragment's
 * presenter field.
 */
package no.obsavik.posprinters.ui.fragment;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter;

public class PrintersFragment$$PresentersBinder extends PresenterBinder<PrintersFragment> {
  @Override
  public List<PresenterField<PrintersFragment>> getPresenterFields() {
    // The list is sized for one entry because the fragment has only one @InjectPresenter field.
    List<PresenterField<PrintersFragment>> presenters = new ArrayList<>(1);

    presenters.add(new presenterBinder());
    return presenters;
  }

  public class presenterBinder extends PresenterField<PrintersFragment> {
    public presenterBinder() {
      // Registers the field named "presenter" as a LOCAL presenter with a null tag. The class
      // argument is the type that bind later casts to.
      super("presenter", PresenterType.LOCAL, null, PrintersFragmentPresenter.class);
    }

    @Override
    public void bind(PrintersFragment target, MvpPresenter presenter) {
      // The cast only succeeds for presenters created by providePresenter below, which always
      // returns a PrintersFragmentPresenter.
      target.presenter = (no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(PrintersFragment target) {
      return target.providePresenter();
    }
  }
}
