/*
 * Keeps three lookup tables that are filled once, when the class is first loaded, and read through
 * static getters. A presenter class maps to its view state provider. A view class maps to a list
 * of presenter binders. A strategy class maps to one instance that every caller shares. Lookups
 * match the exact Class object, so a subclass of a registered class is not found. Any class that
 * is not registered gives null. Nothing in this class changes the maps after the static block.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter;
import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter$$ViewStateProvider;
import no.obsavik.posprinters.mvp.presenter.LoginActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.LoginActivityPresenter$$ViewStateProvider;
import no.obsavik.posprinters.mvp.presenter.MainActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.MainActivityPresenter$$ViewStateProvider;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter$$ViewStateProvider;
import no.obsavik.posprinters.mvp.presenter.PrinterSearchActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.PrinterSearchActivityPresenter$$ViewStateProvider;
import no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter;
import no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter$$ViewStateProvider;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.MainActivity$$PresentersBinder;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity$$PresentersBinder;
import no.obsavik.posprinters.ui.activity.PrinterSearchActivity;
import no.obsavik.posprinters.ui.activity.PrinterSearchActivity$$PresentersBinder;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.ui.activity.login.LoginActivity$$PresentersBinder;
import no.obsavik.posprinters.ui.dialog.AddPrinterDialog;
import no.obsavik.posprinters.ui.dialog.AddPrinterDialog$$PresentersBinder;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog$$PresentersBinder;
import no.obsavik.posprinters.ui.fragment.PrintersFragment;
import no.obsavik.posprinters.ui.fragment.PrintersFragment$$PresentersBinder;

public final class MoxyReflector {

	/**
	 * Values are stored as Object and cast to ViewStateProvider in getViewState, so every value
	 * put here must implement it or the cast throws ClassCastException.
	 */
	private static Map<Class<?>, Object> sViewStateProviders;
	/**
	 * Each value comes from Arrays.asList and is a fixed-size list, so add or remove on it throws
	 * UnsupportedOperationException. getPresenterBinders returns this same list to every caller.
	 */
	private static Map<Class<?>, List<Object>> sPresenterBinders;
	/**
	 * Holds one instance per strategy class, created here and handed out unchanged by getStrategy.
	 */
	private static Map<Class<?>, Object> sStrategies;

	static {
		// The static block runs once, before the first getter call, so every provider, binder and
		// strategy is created at class load.
		sViewStateProviders = new HashMap<>();
		sViewStateProviders.put(AddPrinterDialogPresenter.class, new AddPrinterDialogPresenter$$ViewStateProvider());
		sViewStateProviders.put(LoginActivityPresenter.class, new LoginActivityPresenter$$ViewStateProvider());
		sViewStateProviders.put(MainActivityPresenter.class, new MainActivityPresenter$$ViewStateProvider());
		sViewStateProviders.put(PrinterDetailsDialogPresenter.class, new PrinterDetailsDialogPresenter$$ViewStateProvider());
		sViewStateProviders.put(PrinterSearchActivityPresenter.class, new PrinterSearchActivityPresenter$$ViewStateProvider());
		sViewStateProviders.put(PrintersFragmentPresenter.class, new PrintersFragmentPresenter$$ViewStateProvider());

		sPresenterBinders = new HashMap<>();
		sPresenterBinders.put(LoginActivity.class, Arrays.<Object>asList(new LoginActivity$$PresentersBinder()));
		sPresenterBinders.put(MainActivity.class, Arrays.<Object>asList(new MainActivity$$PresentersBinder()));
		sPresenterBinders.put(PrinterDetailsActivity.class, Arrays.<Object>asList(new PrinterDetailsActivity$$PresentersBinder()));
		sPresenterBinders.put(PrinterSearchActivity.class, Arrays.<Object>asList(new PrinterSearchActivity$$PresentersBinder()));
		sPresenterBinders.put(AddPrinterDialog.class, Arrays.<Object>asList(new AddPrinterDialog$$PresentersBinder()));
		sPresenterBinders.put(PrinterDetailsDialog.class, Arrays.<Object>asList(new PrinterDetailsDialog$$PresentersBinder()));
		sPresenterBinders.put(PrintersFragment.class, Arrays.<Object>asList(new PrintersFragment$$PresentersBinder()));

		sStrategies = new HashMap<>();
		sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
		sStrategies.put(AddToEndStrategy.class, new AddToEndStrategy());
		sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
	}

	/**
	 * A presenter class that is not registered gives null, not an exception. Otherwise the
	 * registered provider is asked again on each call.
	 */
	public static Object getViewState(Class<?> presenterClass) {
		ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
		if (viewStateProvider == null) {
			return null;
		}

		return viewStateProvider.getViewState();
	}

	/**
	 * Returns null for a view class that is not registered, so callers must check before
	 * iterating.
	 */
	public static List<Object> getPresenterBinders(Class<?> delegated) {
		return sPresenterBinders.get(delegated);
	}

	/**
	 * Returns the one shared instance, or null when the class is not one of the three registered
	 * strategies.
	 */
	public static Object getStrategy(Class<?> strategyClass) {
		return sStrategies.get(strategyClass);
	}
}
