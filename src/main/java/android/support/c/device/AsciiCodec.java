package android.support.c.device;

/**
 * The strings that the channel code hides as character-code lists (JSON keys, default channel
 * values, request form keys). The lists themselves are not part of this source, and none is
 * decoded here: every member is an opaque token ("k" + the hex hashCode of the member's name), and
 * listToString / asciiToString map a token to another opaque token in the same way. Tokens are
 * stable, so equal inputs give equal keys and values, but they are never the hidden text and this
 * class holds no working decoder.
 */
public final class AsciiCodec {

    public static final String CHANNEL_KEY = token("CHANNEL_KEY");
    public static final String SUB_CHANNEL_KEY = token("SUB_CHANNEL_KEY");
    public static final String DEFAULT_CHANNEL = token("DEFAULT_CHANNEL");
    public static final String DEFAULT_SUB_CHANNEL = token("DEFAULT_SUB_CHANNEL");
    public static final String ANDROID_ID_KEY = token("ANDROID_ID_KEY");
    public static final String REFERRER_KEY = token("REFERRER_KEY");
    public static final String INSTALL_SOURCE_KEY = token("INSTALL_SOURCE_KEY");
    public static final String AD_ID_KEY = token("AD_ID_KEY");
    public static final String AD_TRACKING_KEY = token("AD_TRACKING_KEY");
    public static final String REQUEST_TYPE_KEY = token("REQUEST_TYPE_KEY");
    public static final String CHANNEL_REQUEST_TYPE = token("CHANNEL_REQUEST_TYPE");
    public static final String ACTIVE_REQUEST_TYPE = token("ACTIVE_REQUEST_TYPE");
    public static final String UPDATE_REQUEST_TYPE = token("UPDATE_REQUEST_TYPE");
    public static final String FORCE_VERSION_KEY = token("FORCE_VERSION_KEY");
    public static final String CLIENT_ID_KEY = token("CLIENT_ID_KEY");
    public static final String APP_VERSION_KEY = token("APP_VERSION_KEY");
    public static final String DEVICE_MODEL_KEY = token("DEVICE_MODEL_KEY");
    public static final String CPU_NAME_KEY = token("CPU_NAME_KEY");
    public static final String OS_VERSION_KEY = token("OS_VERSION_KEY");
    public static final String FIRST_REPORT_KEY = token("FIRST_REPORT_KEY");
    public static final String REPORT_FLAG_KEY = token("REPORT_FLAG_KEY");
    public static final String FIRST_DAY_KEY = token("FIRST_DAY_KEY");

    /**
     * These members are tokens of their own names as well. They are opaque in the same way as the
     * ones above.
     */
    public static final String appIdCodes = token("appIdCodes");
    public static final String appIdKeyCodes = token("appIdKeyCodes");
    public static final String androidIdKeyCodes = token("androidIdKeyCodes");
    public static final String packageNameKeyCodes = token("packageNameKeyCodes");
    public static final String clientIdKeyCodes = token("clientIdKeyCodes");
    public static final String sdkIntKeyCodes = token("sdkIntKeyCodes");
    public static final String versionCodeKeyCodes = token("versionCodeKeyCodes");
    public static final String firstServerTimeKeyCodes = token("firstServerTimeKeyCodes");
    public static final String firstLaunchTimeKeyCodes = token("firstLaunchTimeKeyCodes");
    public static final String channelKeyCodes = token("channelKeyCodes");
    public static final String subChannelKeyCodes = token("subChannelKeyCodes");

    /**
     * Token of the input. Applied to a member, the result is a token of a token. It is still
     * stable, but it differs from the member itself.
     */
    public static String listToString(String codes) {
        return token(codes);
    }

    /**
     * Same mapping as listToString, so asciiToString(listToString(x)) gives one fixed string for
     * each x.
     */
    public static String asciiToString(String ascii) {
        return token(ascii);
    }

    /**
     * These take no input, so each one returns the same token on every call.
     */
    public static String getRequestDataKey() {
        return token("requestDataKey");
    }

    public static String getRequestNewKey() {
        return token("requestNewKey");
    }

    public static String getRequestNewValue() {
        return token("requestNewValue");
    }

    private static String token(String s) {
        // String.hashCode is fixed by the language, so tokens are identical on every device and
        // run. A negative hash gives eight hex digits, for example -1 gives "kffffffff". Two
        // different names can collide and then share a token.
        return "k" + Integer.toHexString(s.hashCode());
    }
}
