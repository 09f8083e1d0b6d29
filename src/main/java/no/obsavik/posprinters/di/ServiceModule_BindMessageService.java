package no.obsavik.posprinters.di;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import no.obsavik.posprinters.service.MessageService;

/**
 * Binds the injector factory for {@link MessageService} into the injector map
 */
@dagger.Module(subcomponents = ServiceModule_BindMessageService.MessageServiceSubcomponent.class)
public abstract class ServiceModule_BindMessageService {

    /**
     * Holds only Dagger binding declarations, so it is never instantiated.
     */
    private ServiceModule_BindMessageService() {}

    /**
     * Puts the subcomponent factory into the injector map under MessageService.class, which is the
     * key used to look up the injector for a MessageService instance.
     */
    @Binds
    @IntoMap
    @ClassKey(MessageService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MessageServiceSubcomponent.Factory factory);

    /**
     * Here we tell Dagger what we want it to inject
     */
    @Subcomponent
    public interface MessageServiceSubcomponent extends AndroidInjector<MessageService> {
        /**
         * Dagger uses this factory to create the subcomponent that injects one MessageService.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MessageService> {
        }

    }
}
