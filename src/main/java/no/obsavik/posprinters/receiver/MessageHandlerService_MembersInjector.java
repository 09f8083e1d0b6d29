/*
 * Dagger members injector for MessageHandlerService. injectMembers takes one POSPrinterService
 * from the provider and writes it into the service's package-private field, which only works from
 * the same package. The static injectPrinterService makes the same write for a value the caller
 * already holds.
 */
package no.obsavik.posprinters.receiver;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.interactor.POSPrinterService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MessageHandlerService_MembersInjector implements MembersInjector<MessageHandlerService> {
  private final Provider<POSPrinterService> printerServiceProvider;

  public MessageHandlerService_MembersInjector(Provider<POSPrinterService> printerServiceProvider) {
    this.printerServiceProvider = printerServiceProvider;
  }

  public static MembersInjector<MessageHandlerService> create(
      Provider<POSPrinterService> printerServiceProvider) {
    return new MessageHandlerService_MembersInjector(printerServiceProvider);
  }

  @Override
  public void injectMembers(MessageHandlerService instance) {
    // Each injection calls get() again, so the provider's scope decides whether instances are
    // shared.
    injectPrinterService(instance, printerServiceProvider.get());
  }

  public static void injectPrinterService(MessageHandlerService instance,
      POSPrinterService printerService) {
    instance.printerService = printerService;
  }
}
