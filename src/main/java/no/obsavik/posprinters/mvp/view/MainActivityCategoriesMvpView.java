/*
 * Screen contract that the presenter drives through MainActivityCategoriesMvpView$$State: printer
 * page switching, subtitles for each printer type, the update prompt and its progress, an ecom
 * status indicator and a menu refresh. Each method returns void, so the state class can record and
 * replay every call as a command.
 */
package no.obsavik.posprinters.mvp.view;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.arellomobile.mvp.MvpView;

public interface MainActivityCategoriesMvpView extends MvpView {

    void showDefaultPrinterPage();

    void showKitchenPrinterPage();

    void showBarPrinterPage();

    void showLabelPrinterPage();

    /**
     * messageId is a resource id formatted with args; the String overload takes a ready name
     * instead.
     */
    void setPrintersSubtitle(int printerType, int messageId, Object... args);

    void setPrintersSubtitle(int printerType, String printerName);

    void setPrintersSubtitleNoPrinter(int printerType);

    void showUpdateRequiredMessage(String newVersionCode);

    void showUpdateProgress();

    void hideUpdateProgress();

    void showUpdateErrorMessage();

    /**
     * statusTextId must be a string resource and statusIconTint a color resource; statusVisibility
     * is a plain int.
     */
    void changeEcomStatus(int statusVisibility, @StringRes int statusTextId, @ColorRes int statusIconTint);

    void invalidateOptionsMenu();
}
