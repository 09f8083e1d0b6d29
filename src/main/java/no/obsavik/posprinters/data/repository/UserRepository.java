/*
 * Stores the user's settings and credentials in the default SharedPreferences through typed
 * preference wrappers, one per key. Each save writes through its wrapper, and each get reads back
 * the stored value or the wrapper's default.
 */
package no.obsavik.posprinters.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.basv.simplepreference.BooleanPreference;
import com.basv.simplepreference.ObjectPreference;

import no.obsavik.posprinters.data.domain.login.Credentials;

public class UserRepository {
    private ObjectPreference<Credentials> userData;

    private BooleanPreference enableAutoAccept;

    private BooleanPreference printSalesReceipt;

    private BooleanPreference playAudio;

    public UserRepository(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults when nothing is stored: auto-accept off, sales receipt printing on, audio off.
        enableAutoAccept = new BooleanPreference(preferences, "esusoft_auto_accept", false);
        printSalesReceipt = new BooleanPreference(preferences, "esusoft_print_sales", true);
        playAudio = new BooleanPreference(preferences, "esusoft_play_audio", false);

        // Credentials are kept as one object under a single key rather than as separate fields.
        userData = new ObjectPreference<>(preferences, "esusoft_user", Credentials.class);
    }

    public void saveAutoAccept(boolean enableAutoAccept) {
        this.enableAutoAccept.set(enableAutoAccept);
    }

    public boolean getAutoAccept() {
        return enableAutoAccept.get();
    }

    public void savePrintSalesReceipt(boolean printSalesReceipt) {
        this.printSalesReceipt.set(printSalesReceipt);
    }

    public boolean getPrintSalesReceipt() {
        return printSalesReceipt.get();
    }

    public void savePlayAudio(boolean playAudio) {
        this.playAudio.set(playAudio);
    }

    public boolean getPlayAudio() {
        return playAudio.get();
    }
}
