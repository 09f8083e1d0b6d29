/*
 * Assigns AutoPrintService's injected fields one at a time through static setters. Each setter
 * writes the protected field directly, which works because this class shares the service's
 * package. AutoPrintService_Factory calls these setters after construction.
 */
package no.obsavik.posprinters.service;

import android.content.Context;

import com.obsavik.posprinters.ecom_data.repository.ObsavikNetworkRepository;
import com.obsavik.posprinters.ecom_data.repository.UserRepository;

import dagger.MembersInjector;

import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.eventbus.EventBus;

public final class AutoPrintService_MembersInjector
    implements MembersInjector<AutoPrintService> {
  @Override
  public void injectMembers(AutoPrintService instance) {
    // Fields are set through the static inject methods below.
  }

  /**
   * Each setter overwrites whatever value the constructor's own injection left in the field.
   */
  public static void injectUserRepository(
      AutoPrintService instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectEcomPrintService(
      AutoPrintService instance, EcomPrintService ecomPrintService) {
    instance.ecomPrintService = ecomPrintService;
  }

  public static void injectEventBus(AutoPrintService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectContext(AutoPrintService instance, Context context) {
    instance.context = context;
  }

  public static void injectObsavikNetworkRepository(
      AutoPrintService instance, ObsavikNetworkRepository obsavikNetworkRepository) {
    instance.obsavikNetworkRepository = obsavikNetworkRepository;
  }

  public static void injectPrintersRepository(
      AutoPrintService instance, PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }
}
