/*
 * Fills MessageService's two injected fields from Dagger providers. injectMembers takes one value
 * from each provider and writes it into the matching field through the static inject methods,
 * which can also be called on their own.
 */
package no.obsavik.posprinters.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.PrintersRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MessageService_MembersInjector implements MembersInjector<MessageService> {
  // Queried on every injectMembers call, so each injection gets whatever the provider returns at
  // that moment.
  private final Provider<PrintersRepository> printersRepositoryProvider;

  private final Provider<EcomPrintService> ecomPrintServiceProvider;

  public MessageService_MembersInjector(Provider<PrintersRepository> printersRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider) {
    this.printersRepositoryProvider = printersRepositoryProvider;
    this.ecomPrintServiceProvider = ecomPrintServiceProvider;
  }

  public static MembersInjector<MessageService> create(
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider) {
    return new MessageService_MembersInjector(printersRepositoryProvider, ecomPrintServiceProvider);
  }

  @Override
  public void injectMembers(MessageService instance) {
    injectPrintersRepository(instance, printersRepositoryProvider.get());
    injectEcomPrintService(instance, ecomPrintServiceProvider.get());
  }

  public static void injectPrintersRepository(MessageService instance,
      PrintersRepository printersRepository) {
    // Direct field writes work because the fields are protected and this class is in the same
    // package.
    instance.printersRepository = printersRepository;
  }

  public static void injectEcomPrintService(MessageService instance,
      EcomPrintService ecomPrintService) {
    instance.ecomPrintService = ecomPrintService;
  }
}
