/*
 * Persists login state and app settings in the default SharedPreferences through typed preference
 * wrappers, and republishes the token through a BehaviorSubject. The constructor seeds that stream
 * with the stored token, or an empty string when none is stored, so each subscriber immediately
 * receives a current value. saveToken writes the preference before emitting. logout clears both
 * the token and the stored credentials, and emits null rather than the empty string used at
 * startup.
 */
package com.obsavik.posprinters.ecom_data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.basv.simplepreference.BooleanPreference;
import com.basv.simplepreference.ObjectPreference;
import com.basv.simplepreference.StringPreference;
import com.obsavik.posprinters.ecom_data.model.LoginData;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.BehaviorSubject;

@Singleton
public class UserRepository {

  private StringPreference tokenPref;
  private BooleanPreference enableAutoAccept;
  private BooleanPreference enableAutoStart;
  private BooleanPreference printSalesReceipt;
  private BooleanPreference playAudio;
  private ObjectPreference<LoginData> userData;
  /**
   * Replays the latest token to each new subscriber and then every later change.
   */
  private BehaviorSubject<String> tokenRelay = BehaviorSubject.create();

  @Inject
  public UserRepository(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Defaults: no token, auto-accept and auto-start off, sales receipt printing on, audio off.
    tokenPref = new StringPreference(prefs, "esusoft_token", null);
    enableAutoAccept = new BooleanPreference(prefs, "esusoft_auto_accept", false);
    enableAutoStart = new BooleanPreference(prefs, "esusoft_auto_start", false);
    printSalesReceipt = new BooleanPreference(prefs, "esusoft_print_sales", true);
    playAudio = new BooleanPreference(prefs, "esusoft_play_audio", false);
    // Holds the shop key, email and password that the network repository's requestAuthorization
    // uses to log in again.
    userData = new ObjectPreference<>(prefs, "esusoft_user", LoginData.class);
    tokenRelay.onNext(getToken() == null ? "" : getToken());
  }

  public String getToken() {
    return tokenPref.get();
  }

  /**
   * The preference is written before the emission, so a subscriber calling getToken() in its
   * callback sees the new value.
   */
  public void saveToken(String token) {
    tokenPref.set(token);
    tokenRelay.onNext(token);
  }

  public LoginData getUserData() {
    return userData.get();
  }

  public void setUserData(LoginData data) {
    userData.set(data);
  }

  public Observable<String> onTokenChanged() {
    return tokenRelay.asObservable();
  }

  /**
   * Once credentials are cleared, a later 401/403 in the network repository cannot re-login, and
   * the re-login attempt yields FALSE.
   */
  public void logout() {
    saveToken(null);
    setUserData(null);
  }

  public void saveAutoAccept(boolean isChecked) {
    enableAutoAccept.set(isChecked);
  }

  public boolean getAutoAccept() {
    return enableAutoAccept.get();
  }

  public void saveAutoStart(boolean isChecked) {
    enableAutoStart.set(isChecked);
  }

  public boolean getAutoStart() {
    return enableAutoStart.get();
  }

  public void savePrintSalesReceipt(boolean isChecked) {
    printSalesReceipt.set(isChecked);
  }

  public boolean getPrintSalesReceipt() {
    return printSalesReceipt.get();
  }

  public void savePlayAudio(boolean isChecked) {
    playAudio.set(isChecked);
  }

  public boolean getPlayAudio() {
    return playAudio.get();
  }
}
