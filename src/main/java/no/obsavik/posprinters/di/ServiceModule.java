/*
 * Declares that MessageService gets its own injector subcomponent, which the application component
 * wires in.
 */
package no.obsavik.posprinters.di;

import dagger.android.ContributesAndroidInjector;

import no.obsavik.posprinters.service.MessageService;

@dagger.Module
public abstract class ServiceModule {
    @ContributesAndroidInjector
    abstract MessageService bindMessageService();
}
