/*
 * Fills the obsavikNetworkRepository and userRepository fields of a LoginActivityPresenter from
 * two providers. injectMembers takes one value from each provider on every call and assigns it
 * straight to the field, so those fields must stay reachable from this package. The static inject
 * methods set a single field without going through the providers. The network repository is
 * assigned before the user repository, and nothing is checked for null here.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.obsavik.posprinters.ecom_data.repository.ObsavikNetworkRepository;
import com.obsavik.posprinters.ecom_data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginActivityPresenter_MembersInjector implements MembersInjector<LoginActivityPresenter> {
  private final Provider<ObsavikNetworkRepository> obsavikNetworkRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public LoginActivityPresenter_MembersInjector(
      Provider<ObsavikNetworkRepository> obsavikNetworkRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.obsavikNetworkRepositoryProvider = obsavikNetworkRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<LoginActivityPresenter> create(
      Provider<ObsavikNetworkRepository> obsavikNetworkRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new LoginActivityPresenter_MembersInjector(obsavikNetworkRepositoryProvider, userRepositoryProvider);
  }

  // Calling this again replaces both fields with whatever the providers return at that moment.
  @Override
  public void injectMembers(LoginActivityPresenter instance) {
    injectObsavikNetworkRepository(instance, obsavikNetworkRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectObsavikNetworkRepository(LoginActivityPresenter instance,
      ObsavikNetworkRepository obsavikNetworkRepository) {
    instance.obsavikNetworkRepository = obsavikNetworkRepository;
  }

  public static void injectUserRepository(LoginActivityPresenter instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
