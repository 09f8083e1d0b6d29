/*
 * Sets the presenter's repository field from a provider, fetching a value from it on each
 * injectMembers call, and the static setter assigns that field directly. The presenter reads the
 * repository when loading both lists and when saving an unselected printer.
 */
package no.obsavik.posprinters.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.PrintersRepository;

public final class PrintersFragmentPresenter_MembersInjector implements MembersInjector<PrintersFragmentPresenter> {
  private final Provider<PrintersRepository> printersRepositoryProvider;

  public PrintersFragmentPresenter_MembersInjector(
      Provider<PrintersRepository> printersRepositoryProvider) {
    this.printersRepositoryProvider = printersRepositoryProvider;
  }

  public static MembersInjector<PrintersFragmentPresenter> create(
      Provider<PrintersRepository> printersRepositoryProvider) {
    return new PrintersFragmentPresenter_MembersInjector(printersRepositoryProvider);
  }

  @Override
  public void injectMembers(PrintersFragmentPresenter instance) {
    injectPrintersRepository(instance, printersRepositoryProvider.get());
  }

  public static void injectPrintersRepository(
      PrintersFragmentPresenter instance, PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }
}
