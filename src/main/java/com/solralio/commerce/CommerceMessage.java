/*
 * Models a message that apps exchange as Android broadcasts. Each message has a name, a type, an
 * optional handle, app id and version, and a JSON payload. Sending turns the message into an
 * Intent whose action is INTENT_ACTION_PREFIX plus the name, with the payload string and the
 * handle as extras. Receiving reverses this in CommerceMessageBuilder: it maps the name in the
 * action to a class name, builds that class through its no-argument constructor, and passes the
 * parsed payload to populateMessageFromJson. Subclasses supply the name, the type and the JSON
 * string, and keep their own fields in step with the shared JSONObject.
 */
package com.solralio.commerce;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.solralio.commerce.triggers.CommerceTrigger;
import com.solralio.utilities.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Abstract class to model Commerce Messages. Each message can serialize and de-serialize
 * itself from and to the JSON payloads, and both build from and create an Intent.
 *
 */
public abstract class CommerceMessage
{
    /**
     * isTypeOfMessage compares these type strings against a subclass's getMessageType().
     */
    public static final String MESSAGE_TYPE_INTERAPP = "INTERAPP";
    public static final String MESSAGE_TYPE_PAYMENTAPI = "PAYMENTAPI";
    public static final String MESSAGE_TYPE_PAYMENTTRIGGER = "PAYMENTTRIGGER";
    public static final String MESSAGE_TYPE_NONPAYMENTTRIGGER = "NONPAYMENTTRIGGER";
    public static final String MESSAGE_TYPE_UNKNOWN = "UNKNOWN";
    /**
     * createIntentWithName puts this in front of the message name, and buildMessageFromIntent cuts
     * off exactly this many characters to get the name back.
     */
    public static final String INTENT_ACTION_PREFIX = "com.solralio.commerce.intent.action.";
    /**
     * createIntentForMessage stores the payload JSON string and the handle under these extra keys;
     * populateMessageFromIntent reads back only the payload.
     */
    public static final String INTENT_EXTRA_PAYLOAD = "com.solralio.commerce.intent.extra.PAYLOAD";
    public static final String INTENT_EXTRA_HANDLE = "com.solralio.commerce.intent.extra.HANDLE";

    public final static String CP_JSON_KEY_CURRENCY ="Currency";
    public final static String CP_JSON_KEY_TRANS_AMOUNT ="Trans_Amount";

    /**
     * createIntentWithName adds this category to every Intent it makes, including the one
     * getNumberOfReceivers uses for its query.
     */
    public static final String INTENT_CATEGORY =
            "com.solralio.commerce.intent.category.CP_MESSAGE";

    private static final String TAG = CommerceMessage.class.getSimpleName();
    /**
     * The name checks below join these to "CP_APP_" or "CP_SYSTEM_", for example "CP_APP_REQUESTS"
     * or "CP_SYSTEM_RECEIVES".
     */
    private static final String REQUEST_PREFIX ="REQUESTS";
    private static final String RESPONSE_PREFIX="RECEIVES";

    /**
     * send() fills these from the sending app's manifest meta-data, but only for names that
     * isMessageFromCPAndroid accepts.
     */
    private String mCpAppId;
    private String mCpAppVersion;
    /**
     * Sent as INTENT_EXTRA_HANDLE and stays null unless setHandle is called.
     */
    private String mHandle;
    /**
     * put, get and getKeys share this payload, and subclasses reach it through getJsonObject and
     * setJsonObject; it is null until put or setJsonObject assigns it.
     */
    private JSONObject mJsonObject;

    /**
     * Static helpers that turn an incoming Intent back into a typed message; the class holds no
     * state of its own.
     */
    public static class CommerceMessageBuilder
    {
        private final static String NOTIFIES_PREFIX = "NOTIFIES";
        private final static String REQUESTS_PREFIX = "REQUESTS";
        private final static String RECEIVES_PREFIX = "RECEIVES";
        private final static String NOTIFIES_POSTFIX = "Notification";
        private final static String REQUESTS_POSTFIX = "Request";
        private final static String RECEIVES_POSTFIX = "Response";

        /**
         * Each match is one word that starts with an underscore and has at least two letters; the
         * first letter keeps its case and the rest are lowercased, so "_CARD" becomes "Card". Any
         * character that is not a letter ends the word and is not copied.
         */
        private final static Pattern NAME_TRANSFORMER_PATTERN = Pattern.compile("_([A-Za-z])([A-Za-z]+)");

        /**
         * Maps the first word of the message type to a class-name suffix, so "REQUESTS_CARD_DATA"
         * gets "Request".
         */
        private enum TYPE_CONVERSION
        {
            NOTIFIES(NOTIFIES_PREFIX, NOTIFIES_POSTFIX),
            REQUESTS(REQUESTS_PREFIX, REQUESTS_POSTFIX),
            RECEIVES(RECEIVES_PREFIX, RECEIVES_POSTFIX);

            final String mPrefix;
            final String mPostfix;

            TYPE_CONVERSION(String prefix, String postfix)
            {
                mPrefix = prefix;
                mPostfix = postfix;
            }

            /**
             * Appends this constant's postfix when the name starts with its prefix, and reports
             * whether it did.
             */
            boolean addPostfixIfMatching(String nameToMatch, StringBuilder buffer)
            {
                boolean result = false;

                if (nameToMatch.startsWith(mPrefix))
                {
                    buffer.append(mPostfix);
                    result = true;
                }

                return result;
            }
        }

        /**
         * Return a new instance of the passed CommerceMessage class.
         */
        public static CommerceMessage buildMessageByClass(Class _class)
        {
            CommerceMessage result = null;

            // A class that is not a CommerceMessage subtype gives null without any attempt to
            // construct it.
            if (CommerceMessage.class.isAssignableFrom(_class))
            {
                try
                {
                    // Needs a no-argument constructor. If the constructor is missing, inaccessible
                    // or throws, the error is logged and the result is null.
                    result = (CommerceMessage)_class.getDeclaredConstructor().newInstance();
                }
                catch (NoSuchMethodException|InstantiationException|IllegalAccessException|InvocationTargetException e)
                {
                    Log.e(TAG, "Error constructing class " + _class.getSimpleName() + ".", e);
                    result = null;
                }
            }

            return result;
        }

        /**
         * Returns null when the action is missing or too short, when its name belongs to neither
         * prefix family, or when the class cannot be loaded or built; otherwise the new message is
         * filled from the payload extra.
         */
        public static CommerceMessage buildMessageFromIntent(Intent intent)
        {
            // Expecting the intent action to match the pattern "com.solralio.commerce.intent.action.CP_<message name>"
            CommerceMessage result = null;
            String intentAction = intent.getAction();

            // The length check only makes sure something is left after the cut; the leading
            // characters are removed without checking that they equal INTENT_ACTION_PREFIX.
            if (intentAction != null && intentAction.length() > INTENT_ACTION_PREFIX.length())
            {
                String className = getMessageClassName(intentAction.substring(INTENT_ACTION_PREFIX.length()));

                if (className != null)
                {
                    result = loadMessageByName(className);

                    if (result != null)
                    {
                        populateMessageFromIntent(result, intent);
                    }
                }
            }

            return result;
        }

        /**
         * Parses the payload extra and passes it to the message's populateMessageFromJson. A
         * payload that fails to parse is logged and replaced by an empty JSONObject, so
         * populateMessageFromJson is never given null.
         */
        public static CommerceMessage populateMessageFromIntent(CommerceMessage message, Intent intent)
        {
            JSONObject json = null;

            try
            {
                json = new JSONObject(intent.getStringExtra(INTENT_EXTRA_PAYLOAD));
            }
            catch (JSONException e)
            {
                Log.w(TAG, "Unable to parse payload for message " + message.getName() + ". " + e.getMessage());
                json = new JSONObject();
            }

            message.populateMessageFromJson(json);

            return message;
        }

        /**
         * Example: "CP_APP_REQUESTS_CARD_DATA" leaves "REQUESTS_CARD_DATA" after the prefix. The
         * matches "_CARD" and "_DATA" give "CardData", the REQUESTS prefix adds "Request", and the
         * result is "CardDataRequest" qualified with a package name.
         */
        private static String getMessageClassName(String messageName)
        {
            String result;

            // Every inter-app message maps to one class name, whatever follows this prefix.
            if (messageName.startsWith("CP_INTERAPP_MESSAGE"))
            {
                result = "CommerceAppMessage";
            }
            else
            {
                String messageType = null;

                // 7 and 10 are the lengths of "CP_APP_" and "CP_SYSTEM_", so only the part after
                // the family prefix is kept.
                if (messageName.startsWith("CP_APP_"))
                {
                    messageType = messageName.substring(7);
                }
                else if (messageName.startsWith("CP_SYSTEM_"))
                {
                    messageType = messageName.substring(10);
                }

                // A name with neither prefix gives null, and buildMessageFromIntent then returns
                // no message.
                if (messageType == null)
                {
                    result = null;
                }
                else
                {
                    StringBuilder builder = new StringBuilder();
                    Matcher matcher = NAME_TRANSFORMER_PATTERN.matcher(messageType);

                    // The leading word has no underscore before it, so it is not copied; it is
                    // used only to choose the postfix below.
                    while (matcher.find())
                    {
                        if (matcher.groupCount() >= 2)
                        {
                            builder.append(matcher.group(1));
                            builder.append(matcher.group(2).toLowerCase());
                        }
                    }

                    // The && chain stops at the first match, so at most one postfix is added. If
                    // none matches, a warning is logged and the name is still returned without a
                    // postfix.
                    if (!TYPE_CONVERSION.NOTIFIES.addPostfixIfMatching(messageType, builder)
                            && !TYPE_CONVERSION.REQUESTS.addPostfixIfMatching(messageType, builder)
                            && !TYPE_CONVERSION.RECEIVES.addPostfixIfMatching(messageType, builder))
                    {
                        Log.w(TAG, "Unrecognized prefix for " + messageType + ".");
                    }

                    // The simple name is qualified with the name of the package that holds
                    // CommerceTrigger.
                    result = CommerceTrigger.class.getPackage().getName() + "." + builder.toString();
                }
            }

            return result;
        }

        private static CommerceMessage loadMessageByName(String className)
        {
            CommerceMessage result = null;

            try
            {
                // A missing class is logged and gives null, and so does a class that
                // buildMessageByClass cannot build.
                Class<?> messageClass = Class.forName(className);
                result = buildMessageByClass(messageClass);
            }
            catch (ClassNotFoundException e)
            {
                Log.e(TAG, "Error finding class " + className + ".", e);
            }

            return result;
        }
    }

    public static boolean isResponseMessage(String messageName)
    {
        // True for names that begin "CP_APP_RECEIVES" or "CP_SYSTEM_RECEIVES"; null gives false.
        return null != messageName && (messageName.startsWith("CP_APP_" + RESPONSE_PREFIX)
                || messageName.startsWith("CP_SYSTEM_" + RESPONSE_PREFIX));
    }

    public static boolean isRequestMessage(String messageName)
    {
        // True for names that begin "CP_APP_REQUESTS" or "CP_SYSTEM_REQUESTS"; null gives false.
        return null != messageName && (messageName.startsWith("CP_APP_" + REQUEST_PREFIX)
                || messageName.startsWith("CP_SYSTEM_" + REQUEST_PREFIX));
    }

    /**
     * send() uses this to decide whether to add the app id and version. It is true for app
     * requests ("CP_APP_REQUESTS…") and system responses ("CP_SYSTEM_RECEIVES…"), and false for
     * the reverse pairs and for null.
     */
    public static boolean isMessageFromCPAndroid(String messageName)
    {
        return null != messageName && (messageName.startsWith("CP_APP_" + REQUEST_PREFIX)
                || messageName.startsWith("CP_SYSTEM_" + RESPONSE_PREFIX));
    }

    public final boolean isTypeOfMessage(String type)
    {
        // type must not be null, since equals is called on it; a null getMessageType() just gives
        // false.
        return type.equals(getMessageType());
    }

    public boolean put(String key, Object value)
    {
        boolean success = false;

        try
        {
            // The payload is created on first use, so put works on a message whose payload was
            // never set.
            if (null == mJsonObject)
            {
                mJsonObject = new JSONObject();
            }
            mJsonObject.put(key, value);
            // org.json's put with a null value removes the key, so has() then reports false; a
            // JSONException is logged and also gives false.
            success = mJsonObject.has(key);
        }
        catch (JSONException e)
        {
            Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage() );
        }

        return success;
    }

    public Object get(String key)
    {
        Object result = null;

        // An absent key gives null. The payload must already exist, because has() is called on it
        // directly.
        if (mJsonObject.has(key))
        {
            try
            {
                result = mJsonObject.get(key);
            }
            catch (JSONException e)
            {
                Log.w(TAG, "SDK Unable to retrieve " + key + ". " + e.getMessage() );
            }
        }

        return result;
    }

    /**
     * Copies the key names into a new list in the order the JSONObject iterator yields them, so
     * changing the list leaves the payload unchanged.
     */
    public List<String> getKeys()
    {
        Iterator<?> keysIterator = mJsonObject.keys();
        List<String> keysList = new ArrayList<String>();

        while (keysIterator.hasNext())
        {
            String key = (String)(keysIterator.next());
            keysList.add(key);
        }

        return keysList;
    }

    /**
     * Get the Commerce Message name. CommerceMessage instances with the same name can be distinguished by payload.
     * @return The name of the commerce message.
     */
    public abstract String getName();

    /**
     * Get the Commerce Message type. CommerceMessage instances with the same message type can be distinguished by name.
     * @return The type of the commerce message.
     */
    public abstract String getMessageType();

    /**
     * Get the JSON Object as a JSON String.
     * @return The String representation of the JSON.
     */
    protected abstract String getAsJsonString();

    /**
     * Populate the Commerce Message from JSON.
     */
    protected void populateMessageFromJson(final JSONObject jsonObject)
    {
        // Default to do nothing
    }

    /**
     * Get the handle associated with the commerce message.
     * @return The String representation of the handle.
     */
    public final String getHandle()
    {
        return mHandle;
    }

    protected String getCpAppId()
    {
        return mCpAppId;
    }

    protected String getCpAppVersion()
    {
        return mCpAppVersion;
    }

    protected void setHandle(String handle)
    {
        mHandle = handle;
    }

    protected void setCpAppId(String cpApId)
    {
        mCpAppId = cpApId;
    }

    protected void setCpAppVersion(String cpAppVersion)
    {
        mCpAppVersion = cpAppVersion;
    }

    /**
     * Subclasses read the parsed payload here and replace it through setJsonObject before they
     * serialize.
     */
    protected JSONObject getJsonObject()
    {
        return mJsonObject;
    }

    protected void setJsonObject(final JSONObject jsonObject)
    {
        mJsonObject = jsonObject;
    }

    /**
     * Create a new, empty Intent for the specified commerce message name. Messages must include
     * the category "com.solralio.commerce.intent.category.CP_MESSAGE".
     *
     * @param name The name of the commerce message.
     * @return The newly created Intent for the commerce message.
     */
    public static Intent createIntentWithName(final String name)
    {
        // "CP_APP_REQUESTS_CARD_DATA" gives the action
        // "com.solralio.commerce.intent.action.CP_APP_REQUESTS_CARD_DATA", which
        // buildMessageFromIntent strips back to the name.
        Intent result = new Intent(INTENT_ACTION_PREFIX + name);

        // Every Intent made here carries the category, including the one used only to count
        // receivers.
        result.addCategory(INTENT_CATEGORY);
        return result;
    }

    /**
     * Creates a new Intent for the specified commerce message.
     *
     * @param commerceMessage Commercemessage to send.
     * @return Newly created Intent for the commerce message.
     */
    public static Intent createIntentForMessage(final CommerceMessage commerceMessage)
    {
        // getAsJsonString runs on each call, so a subclass that rebuilds its JSON there does so
        // every time a message is sent.
        Intent result = createIntentWithName(commerceMessage.getName());

        result.putExtra(INTENT_EXTRA_PAYLOAD, commerceMessage.getAsJsonString());
        // Reads the field directly, so a null handle becomes a null extra.
        result.putExtra(INTENT_EXTRA_HANDLE, commerceMessage.mHandle);
        return result;
    }

    /**
     * Determine how many consumers (broadcast receivers) there are for the specified commerce message.
     *
     * @param context       Context for the request.
     * @param commerceMessage  Commerce message to query on.
     * @return              Number of receivers that are subscribed to receive the commerce message.
     */
    public static int getNumberOfReceivers(Context context, CommerceMessage commerceMessage)
    {
        int result = 0;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = createIntentWithName(commerceMessage.getName());
        // queryBroadcastReceivers returns receivers declared in app manifests, so receivers
        // registered at run time are not counted. The query Intent carries only the action and the
        // category, and a null list counts as zero.
        List<ResolveInfo> receivers = packageManager.
                queryBroadcastReceivers(intent, 0);

        if (receivers != null)
        {
            result = receivers.size();
        }

        return result;
    }

    /**
     * Send message with Intent.
     */
    public Status send(Context context)
    {
        // The app id and version are set before the Intent and its payload are built.
        if (isMessageFromCPAndroid(getName()))
        {
            fillWithCPAppInfo(context, this);
        }
        context.sendBroadcast(createIntentForMessage(this));
        // sendBroadcast is asynchronous and returns nothing, so the status is always 0 with the
        // text "<name> sent." and does not tell whether any receiver got the message.
        Status ret = new Status();
        ret.setStatus(0);
        ret.setMessage(getName() + " sent.");
        return ret;
    }

    /**
     * Reads the APPID and trigger VERSION entries from the meta-data of the current package's
     * manifest. An absent entry leaves its field unchanged, and a missing package is logged
     * instead of thrown.
     */
    private void fillWithCPAppInfo(Context context, CommerceMessage message)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null)
            {
                String appID = metaData.getString("com.solralio.commerce.manifest.APPID", null);
                if (appID != null)
                {
                    message.setCpAppId(appID);
                }
                String appVersion = metaData.getString("com.solralio.commerce.manifest.trigger.VERSION", null);
                if (appVersion != null)
                {
                    message.setCpAppVersion(appVersion);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.w(TAG, "Can not parse CP App manifest, app not found. ", e);
        }
    }
}
