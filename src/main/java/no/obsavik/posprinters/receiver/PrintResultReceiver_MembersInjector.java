/*
 * Dagger members injector for PrintResultReceiver. It holds one provider per injected field, and
 * injectMembers takes a value from each provider and writes it into the receiver's package-private
 * field of the same name. Each static inject method makes a single field write and can be called
 * on its own with a value already in hand.
 */
package no.obsavik.posprinters.receiver;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.service.EcomPrintService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PrintResultReceiver_MembersInjector implements MembersInjector<PrintResultReceiver> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<EcomPrintService> ecomPrintServiceProvider;

  public PrintResultReceiver_MembersInjector(Provider<UserRepository> userRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.ecomPrintServiceProvider = ecomPrintServiceProvider;
  }

  public static MembersInjector<PrintResultReceiver> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider) {
    return new PrintResultReceiver_MembersInjector(userRepositoryProvider, ecomPrintServiceProvider);
  }

  @Override
  public void injectMembers(PrintResultReceiver instance) {
    // Fields are set in this order: user repository first, then the e-commerce print service. Each
    // get() is a separate provider call, so the provider's scope decides whether instances are
    // shared.
    injectUserRepository(instance, userRepositoryProvider.get());
    injectEcomPrintService(instance, ecomPrintServiceProvider.get());
  }

  public static void injectUserRepository(PrintResultReceiver instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectEcomPrintService(PrintResultReceiver instance,
      EcomPrintService ecomPrintService) {
    instance.ecomPrintService = ecomPrintService;
  }
}
