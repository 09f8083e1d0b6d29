/*
 * Builds the POSPrinterDiscoveryManager binding by collecting one instance from each of five
 * discovery-service Providers. It then passes them to
 * ApplicationModule.providePrinterDiscoveryManager. The constructor and create only store the
 * module and the Providers, so no service exists until get is called. Each get then pulls a fresh
 * service from every Provider and asks the module for a new manager; this class stores no manager
 * itself.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.interactor.POSPrinterDiscoveryManager;
import no.obsavik.posprinters.printers.discovery.AndroidDeviceDiscoveryService;
import no.obsavik.posprinters.printers.discovery.BluetoothDiscoveryService;
import no.obsavik.posprinters.printers.discovery.CasioSerialDiscoveryService;
import no.obsavik.posprinters.printers.discovery.UsbDiscoveryService;
import no.obsavik.posprinters.printers.discovery.ethernet.EthernetDiscoveryService;

public final class ApplicationModule_ProvidePrinterDiscoveryManagerFactory implements Factory<POSPrinterDiscoveryManager> {
  private final ApplicationModule module;

  /**
   * One Provider per discovery service; each is asked only when get runs, not when this factory is
   * constructed.
   */
  private final Provider<EthernetDiscoveryService> networkProvider;

  private final Provider<UsbDiscoveryService> usbProvider;

  private final Provider<BluetoothDiscoveryService> bluetoothProvider;

  private final Provider<CasioSerialDiscoveryService> serialProvider;

  private final Provider<AndroidDeviceDiscoveryService> androidDevicePrinterServiceProvider;

  public ApplicationModule_ProvidePrinterDiscoveryManagerFactory(ApplicationModule module,
      Provider<EthernetDiscoveryService> networkProvider,
      Provider<UsbDiscoveryService> usbProvider,
      Provider<BluetoothDiscoveryService> bluetoothProvider,
      Provider<CasioSerialDiscoveryService> serialProvider,
      Provider<AndroidDeviceDiscoveryService> androidDevicePrinterServiceProvider) {
    this.module = module;
    this.networkProvider = networkProvider;
    this.usbProvider = usbProvider;
    this.bluetoothProvider = bluetoothProvider;
    this.serialProvider = serialProvider;
    this.androidDevicePrinterServiceProvider = androidDevicePrinterServiceProvider;
  }

  @Override
  public POSPrinterDiscoveryManager get() {
    // Fetches the five services in the order Ethernet, USB, Bluetooth, serial, Android device,
    // which matches the module method's parameter order. Because the services are unscoped, a
    // second get call would build a manager with five new service instances.
    return providePrinterDiscoveryManager(module, networkProvider.get(), usbProvider.get(), bluetoothProvider.get(), serialProvider.get(), androidDevicePrinterServiceProvider.get());
  }

  public static ApplicationModule_ProvidePrinterDiscoveryManagerFactory create(
      ApplicationModule module, Provider<EthernetDiscoveryService> networkProvider,
      Provider<UsbDiscoveryService> usbProvider,
      Provider<BluetoothDiscoveryService> bluetoothProvider,
      Provider<CasioSerialDiscoveryService> serialProvider,
      Provider<AndroidDeviceDiscoveryService> androidDevicePrinterServiceProvider) {
    return new ApplicationModule_ProvidePrinterDiscoveryManagerFactory(module, networkProvider, usbProvider, bluetoothProvider, serialProvider, androidDevicePrinterServiceProvider);
  }

  /**
   * Static entry point that skips the Providers, so a caller can pass in services it already
   * holds. A null manager from the module raises NullPointerException via
   * checkNotNullFromProvides.
   */
  public static POSPrinterDiscoveryManager providePrinterDiscoveryManager(
      ApplicationModule instance, EthernetDiscoveryService networkService,
      UsbDiscoveryService usbService, BluetoothDiscoveryService bluetoothService,
      CasioSerialDiscoveryService serialService,
      AndroidDeviceDiscoveryService androidDeviceService) {
    return Preconditions.checkNotNullFromProvides(instance.providePrinterDiscoveryManager(networkService, usbService, bluetoothService, serialService, androidDeviceService));
  }
}
