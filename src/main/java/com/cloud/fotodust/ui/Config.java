/*
 * Gathers the app's shared constants in one static class: REST endpoint URLs and two page URLs
 * built from a single base address, a storage connection setting, and literal keys. The base
 * address and the storage setting come from system properties during class initialization. Each
 * endpoint and page URL is concatenated from the base at that same moment, so they stay fixed for
 * the life of the loaded class. The rest are literal key strings plus a few public static fields
 * that are not final and so can be reassigned by any code.
 */
package com.cloud.fotodust.ui;

/**
 * Every member is static, so no instance is needed. Reading only a compile-time constant, such as
 * one of the literal TAG_ strings, does not initialize the class, so it does not read the system
 * properties either.
 */
public class Config {
    /**
     * The default applies only when the property is absent. A value that is set is used exactly as
     * given, so it must end in a slash, because every endpoint appends a relative path directly; a
     * base ending in api with no slash would turn user/login into apiuser/login.
     */
    private static final String BASE_URL = System.getProperty("fotodust.baseUrl", "https://app-service.example/webadmin/api/");

    //Api
    public static final String API_LOGIN = BASE_URL + "user/login";
    /**
     * BASE_URL comes from the system property fotodust.baseUrl, read once when Config loads, so
     * set it before the first use of Config.
     */
    public static final String API_REGISTRATION = BASE_URL + "user/register";
    /**
     * Like every API_ field, this is built by concatenating a non-constant field, so it is not a
     * compile-time constant. Callers read it at run time rather than having it copied in when they
     * are compiled, and the first such read initializes Config.
     */
    public static final String API_GET_ALBUM_LIST = BASE_URL + "album/get-album-list";
    public static final String API_ALBUM_DETAILS = BASE_URL + "album/album-details";
    public static final String API_DELETE_ALBUM = BASE_URL + "album/album-delete";

    public static final String API_GET_PROFILE = BASE_URL + "user/get-profile";
    public static final String API_GET_LIMIT = BASE_URL + "user/total_images";
    public static final String API_UPDATE_PROFILE = BASE_URL + "user/update-profile";
    public static final String API_SAVE_IMAGES = BASE_URL + "images/save-images";
    public static final String API_SAVE_SINGLE_IMAGE = BASE_URL + "images/save-image";
    public static final String API_DELETE_IMAGES = BASE_URL + "images/delete-images";
    public static final String API_GET_IMAGES = BASE_URL + "images/get-images";
    public static final String API_YEAR_IMAGES = BASE_URL + "images/year-images";
    public static final String API_CREATE_ALBUMS = BASE_URL + "album/save-album";
    public static final String API_ADD_FAVOURITE = BASE_URL + "images/favourite";
    public static final String API_FAVOURITE_LIST = BASE_URL + "images/favourite-list";
    public static final String API_DELETE_FAVOURITE_IMAGE = BASE_URL + "images/bulk-unfavourite";
    public static final String API_GET_IMAGE_ID = BASE_URL + "images/get-images-id";
    public static final String API_SETTINGS = BASE_URL + "settings";
    public static final String API_FEEDBACK = BASE_URL + "feedback/send-request";
    public static final String API_GET_PLAN_LIST = BASE_URL + "subscription/get-list";
    public static final String API_CREATE_GROUP = BASE_URL + "group/save-group";
    public static final String API_GROUP_LIST = BASE_URL + "group/view-group-list";
    public static final String API_TOPICS = BASE_URL + "topic/get-list";
    public static final String API_FB_LOGIN = BASE_URL + "user/social-login";
    public static final String API_PLAN_GENRATE_TOKEN = BASE_URL + "subscription/generate-token";
    public static final String API_PLAN_TAX_LIST = BASE_URL + "subscription/tax-list";
    public static final String API_PLAN_SAVE_PAYMENT = BASE_URL + "subscription/user-subscription";
    public static final String API_GET_MEMBER_LIST = BASE_URL + "user/member-list";
    public static final String API_CREATE_GROUP_POST = BASE_URL + "group/save-post";
    public static final String API_POST_LIKE = BASE_URL + "group/post-like";
    public static final String API_ADD_COMMENT = BASE_URL + "group/post-comment";
    public static final String API_GET_COMMENT_LIST = BASE_URL + "group/post-comment-list";
    public static final String API_GET_GROUP_DETAIL = BASE_URL + "group/group-details";
    public static final String API_EXIT_GROUP = BASE_URL + "group/exit-group";
    public static final String API_UPDATE_GROUP = BASE_URL + "group/update-group";
    public static final String API_GET_CURRENT_PLAN = BASE_URL + "images/get-images-id";
    public static final String API_GET_PLAN_DETAIL_LIST = BASE_URL + "images/get-images-id";
    public static final String API_LOG__OUT = BASE_URL + "user/logout";
    public static final String API_REQUEST_ACTION = BASE_URL + "group/request-action";
    public static final String API_DELETE_COMMENT = BASE_URL + "group/delete-comment";
    public static final String API_DELETE_POST = BASE_URL + "group/delete-post";
    public static final String API_DELETE_POST_IMAGE = BASE_URL + "group/delete-post-images";
    public static final String API_FAQ = BASE_URL + "faq/get-faq";
    public static final String API_POST_GROUP_LIST = BASE_URL + "group/latest-post";
    /**
     * Paths are appended verbatim, keeping the mixed case shown here and in the next entries, with
     * no encoding or normalization applied.
     */
    public static final String API_CHECK_OTP = BASE_URL + "user/checkotp";
    public static final String API_FORGOT_PASSWORD = BASE_URL + "user/forgotPassword";
    public static final String API_RESEND_OTP = BASE_URL + "user/ResendOtp";
    public static final String API_RESET_PASSWORD = BASE_URL + "user/reset-password";
    public static final String API_DEVICE_TOKEN = BASE_URL + "user/device-token";

    /**
     * The pages sit beside the API: ".../webadmin/api/" gives ".../webadmin/page/privacy-policy".
     */
    public static final String PRIVACY_POLICY_URL = BASE_URL.replace("/api/", "/page/") + "privacy-policy";
    /**
     * Built the same way as the privacy page. String.replace swaps every occurrence of /api/, not
     * just the last one, and when the base contains none, the page name is appended to the
     * unchanged base.
     */
    public static final String TERMS_CONDITION_URL = BASE_URL.replace("/api/", "/page/") + "term-condition";

    /**
     * The one storage setting: system property fotodust.storage, this value when unset.
     * Runs and tests set UseDevelopmentStorage=true (the emulator on 127.0.0.1).
     */
    public static final String storageConnectionString = System.getProperty("fotodust.storage", "DefaultEndpointsProtocol=https;AccountName=YOUR_ACCOUNT_NAME;AccountKey=YOUR_ACCOUNT_KEY;EndpointSuffix=core.windows.net");


    public static final String DEVICE_TYPE = "Android";
    public static final String imagePath = "imagePath";

    // TAG
    public static final String TAG_LOGIN = "TAG_LOGIN";
    /**
     * The TAG_ fields are string literals and therefore compile-time constants. The compiler
     * copies their text into each class that uses them, so a changed value reaches those classes
     * only after they are recompiled too.
     */
    public static final String TAG_REGISTRATION = "TAG_REGISTRATION";
    public final static String TAG_CREATE_ALBUMS = "TAG_CREATE_ALBUMS";
    public final static String TAG_ALBUM_DETAILS = "TAG_ALBUM_DETAILS";
    public final static String TAG_DELETE_ALBUMS = "TAG_DELETE_ALBUMS";

    public final static String TAG_GET_PROFILE = "TAG_ALBUM_DETAILS";
    public final static String TAG_GET_LIMIT = "TAG_GET_LIMIT";
    public final static String TAG_UPDATE_PROFILE = "TAG_UPDATE_PROFILE";
    public static final String TAG_SAVE_IMAGES = "TAG_SAVE_IMAGES";
    public static final String TAG_SAVE_SINGLE_IMAGE = "TAG_SAVE_SINGLE_IMAGE";
    public static final String TAG_DELETE_IMAGES = "TAG_DELETE_IMAGES";
    public static final String TAG_GET_ALBUM_LIST = "TAG_GET_ALBUM_LIST";
    public static final String TAG_ADD_FAVOURITE = "TAG_ADD_FAVOURITE";
    public static final String TAG_FAVOURITE_LIST = "TAG_FAVOURITE_LIST";
    public static final String TAG_DELETE_FAVOURITE = "TAG_DELETE_FAVOURITE";
    public static final String TAG_GET_IMAGE_ID = "TAG_GET_IMAGE_ID";
    public static final String TAG_GET_IMAGES = "TAG_GET_IMAGES";
    public static final String TAG_YEAR_IMAGES = "TAG_YEAR_IMAGES";
    public static final String TAG_SETTINGS = "TAG_SETTINGS";
    public static final String TAG_FEEDBACK = "TAG_FEEDBACK";
    public static final String TAG_PLAN_LIST = "TAG_PLAN_LIST";
    public static final String TAG_CREATE_GROUP = "TAG_CREATE_GROUP";
    public static final String TAG_SAVE_PAYMENT = "TAG_SAVE_PAYMENT";
    public static final String TAG_GROUP_UPDATE = "TAG_GROUP_UPDATE";

    public static final String TAG_TOPIC = "TAG_TOPIC";
    public static final String TAG_FB_LOGIN = "TAG_FB_LOGIN";
    public static final String TAG_GENRATE_TOKEN = "TAG_GENRATE_TOKEN";
    public static final String TAG_TAX_LIST = "TAG_TAX_LIST";
    public static final String TAG_GET_MEMBER_LIST = "TAG_GET_MEMBER_LIST";
    public static final String TAG_CREATE_POST = "TAG_CREATE_POST";
    public static final String TAG_LIKE_POST = "TAG_LIKE_POST";
    public static final String TAG_ADD_COMMENT = "TAG_ADD_COMMENT";
    public static final String TAG_GET_COMMENT = "TAG_GET_COMMENT";
    public static final String TAG_GROUP_DETAIL = "TAG_GROUP_DETAIL";
    public static final String TAG_EXIT_GROUP = "TAG_EXIT_GROUP";
    public static final String TAG_CURRENT_PLAN = "TAG_CURRENT_PLAN";
    public static final String TAG_PLAN_DETAIL_LIST = "TAG_PLAN_DETAIL_LIST";
    public static final String TAG_LOG_OUT = "TAG_LOG_OUT";
    public static final String TAG_REQUEST_ACTION = "TAG_REQUEST_ACTION";
    /**
     * Its text is TAG_GET_GROUP_LIST, not the field's own name, so code comparing against it
     * should refer to this field rather than retype the name as a literal.
     */
    public static final String TAG_GROUP_LIST = "TAG_GET_GROUP_LIST";
    public static final String TAG_DELETE_COMMENT = "TAG_DELETE_COMMENT";
    public static final String TAG_FAQ = "TAG_FAQ";
    public static final String TAG_POST_GROUP_LIST = "TAG_POST_GROUP_LIST";
    public static final String TAG_DELETE_POST = "TAG_DELETE_POST";
    public static final String TAG_DELETE_POST_IMAGE = "TAG_DELETE_POST_IMAGE";
    public static final String TAG_CHECK_OTP = "TAG_CHECK_OTP";
    public static final String TAG_FORGOT_PASSWORD = "TAG_FORGOT_PASSWORD";
    public static final String TAG_RESEND_OTP = "TAG_RESEND_OTP";
    public static final String TAG_RESET_PASSWORD = "TAG_RESET_PASSWORD";
    public static final String TAG_DEVICE_TOKEN = "TAG_DEVICE_TOKEN";

    /**
     * Like the TAG_ fields, these PREF_ values are literals, and the text itself is what any
     * lookup by key matches. Changing a value gives a new, different key rather than renaming the
     * old one.
     */
    public final static String PREF_COMMENT_SIZE = "PREF_COMMENT_SIZE";
    public final static String PREF_PLAN_ID = "PREF_PLAN_ID";
    public final static String PREF_ALBUM_ID = "PREF_ALBUM_ID";
    public final static String PREF_SERVER_IMAGE_SIZE = "PREF_SERVER_IMAGE_SIZE";
    public final static String PREF_SERVER_VIDEO_SIZE = "PREF_SERVER_VIDEO_SIZE";
    public final static String PREF_UPLOAD_IMAGE_SIZE = "PREF_UPLOAD_IMAGE_SIZE";
    public final static String PREF_UPLOAD_VIDEO_SIZE = "PREF_UPLOAD_VIDEO_SIZE";
    public final static String PREF_UPLOAD_TOTAL_SIZE = "PREF_UPLOAD_TOTAL_SIZE";
    public final static String PREF_COUNTRY_CODE = "PREF_COUNTRY_CODE";
    public final static String PREF_PLAN_SELCT_NAME = " PREF_PLAN_SELCT_NAME";
    public final static String PREF_EMAIL = "PREF_EMAIL";
    public final static String PREF_MOBILE = "PREF_MOBILE";
    public final static String PREF_PROFILE_PIC = "PREF_PROFILE_PIC";
    public final static String PREF_BACKGROUND_PIC = "PREF_BACKGROUND_PIC";
    public final static String PREF_LAST_NAME = "PREF_LAST_NAME";
    public final static String PREF_FIRST_NAME = "PREF_FIRST_NAME";

    public final static String PREF_IS_LOGGED_FB = "PREF_IS_LOGGED_FB";
    public final static String PREF_IS_LOGGED_IN = "PREF_IS_LOGGED_IN";
    public final static String PREF_IS_LOGGED_OTP = "PREF_IS_LOGGED_OTP";

    /**
     * IMAGE, MIME_TYPE and IV are plain literal keys whose text equals their own names.
     */
    public final static String IMAGE = "IMAGE";
    public final static String MIME_TYPE = "MIME_TYPE";
    public static final String IV = "IV";

    public static final String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
    public static final String PREF_USERID = "PREF_USERID";
    public static final String PREF_LIMIT_EXCEED = "PREF_LIMIT_EXCEED";

    public static final String PREF_LIMIT_DIALOG_CHECK = "PREF_LIMIT_DIALOG_CHECK";
    public static final String PREF_DELETE_IMAGE_DAYS = "PREF_DELETE_IMAGE_DAYS";
    public static final String PREF_WIDTH = "PREF_WIDTH";
    public static final String PREF_STATUS = "PREF_STATUS";

    public static final String PREF_CURRENT_PLAN_AMOUNT = "PREF_CURRENT_PLAN_AMOUNT";
    public static final String PREF_CURRENT_PLAN_CURRENCY = "PREF_CURRENT_PLAN_CURRENCY";
    public static final String PREF_CURRENT_PLAN_NAME = "PREF_CURRENT_PLAN_NAME";
    public static final String PREF_CURRENT_PLAN_VOLUME = "PREF_CURRENT_PLAN_VOLUME";
    public static final String PREF_CURRENT_PLAN_EX_DATE = "PREF_CURRENT_PLAN_EX_DATE";
    public static final String PREF_CURRENT_PLAN_DAYS = "PREF_CURRENT_PLAN_DAYS";
    public static final String PREF_CURRENT_PLAN_ID = "PREF_CURRENT_PLAN_ID";

    // Constant //
    public static final String INTRO = "INTRO";
    public static final String SCREEN_NAME = "SCREEN_NAME";
    public static final String PREF_PAYMENT_TOKEN = "PREF_PAYMENT_TOKEN";

    /**
     * TAG is public, static and not final, so code elsewhere may reassign it. Any read sees the
     * current value, not a compiled-in copy.
     */
    public static String TAG = "Fotodust";
    /**
     * Computed once when Config initializes, from TAG's value at that moment. With the value
     * shown, this gives Fotodust_PREF, and a later change to TAG leaves PREF_FILE unchanged.
     */
    public static final String PREF_FILE = TAG + "_PREF";

    /**
     * The three error names are not final, unlike the literal keys above. They can be reassigned
     * at run time, and every use reads whatever value they hold then.
     */
    public static String ERROR_NETWORK = "ERROR_NETWORK";
    public static String ERROR_API = "ERROR_API";
    public static String ERROR_UNKNOWN = "ERROR_UNKNOWN";

    /**
     * API_SUCCESS is 0 and API_FAIL is 1. Both are mutable ints, so a comparison against them
     * reads their current values rather than constants fixed when the caller was compiled.
     */
    public static int API_SUCCESS = 0;
    public static int API_FAIL = 1;


    public static String Auth = "YOUR_AUTH_KEY";
    /**
     * Holds 60000 in a plain int that is not final. An assignment made at run time is seen by
     * every read that happens afterwards.
     */
    public static int TIMEOUT_SOCKET = 60000;

    public static final String SECRET_KEY = "SECRET_KEY";

    public static final String CONTAINER_NAME = "CONTAINER_NAME";
    public static final String LOCAL_IMAGE_PATH = "LOCAL_IMAGE_PATH";
    public static final String GROUP_CONTAINER_NAME = "GROUP_CONTAINER_NAME";


    public static final String SHARE = "SHARE";
    public static final String SHARE_IMAGE_URL = "SHARE_IMAGE_URL";
    public static final String SHARE_IMAGE = "SHARE_IMAGE";


    public static final String SYNC_ENABLE_DISABLE = "SYNC_ENABLE_DISABLE";
    public static final String AUTO_SYNC = "AUTO_SYNC";
    public static final String SYNC_PHOTO = "SYNC_PHOTO";
    public static final String SYNC_VIDEO = "SYNC_VIDEO";
    public static final String SYNC_WIFI = "SYNC_WIFI";
    /**
     * Distinct from imagePath near the top of the class: that field holds the text imagePath and
     * this one holds IMAGE_PATH, so the two never match as keys.
     */
    public final static String IMAGE_PATH = "IMAGE_PATH";
    public final static String IMAGE_UPLOAD_ID = "IMAGE_UPLOAD_ID";


    public static final String YEAR = "YEAR";
    public static final String MONTH = "MONTH";
    public static final String BLURE_CONTENT = "BLURE_CONTENT";
    public static final String DELETE_FROM_DEVICE = "DELETE_FROM_DEVICE";
    public static final String TERMS_CONDITION = "TERMS_CONDITION";
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String SELETED_POSITION = "SELETED_POSITION";

    public static final String DOWNLOAD_PERMISSION = "DOWNLOAD_PERMISSION";
    public static final String SHARE_PERMISSION = "SHARE_PERMISSION";
    public static final String POST_LIST_DATA = "POST_LIST_DATA";
    public static final String VIEW_MORE_MEMBER = "VIEW_MORE_MEMBER";


    public static final String PREF_GROUP_ID = "PREF_GROUP_ID";

    public static final String PREF_POST_ID = "PREF_POST_ID";
    public static final String PREF_GROUP_NAME = "PREF_GROUP_NAME";
    public static final String PREF_GROUP_POST = "PREF_GROUP_POST";
    public static final String PREF_ADMIN_ID = "PREF_ADMIN_ID";
    public static final String PREF_POST_USER_ID = "PREF_POST_USER_ID";
    public static final String PREF_GROUP_IMAGE = "PREF_GROUP_IMAGE";
    public static final String PREF_GROUP_LIST = "PREF_GROUP_LIST";
    public static final String PREF_HOME_LOADER = "PREF_HOME_LOADER";
    public static final String PREF_GROUP_LOADER = "PREF_GROUP_LOADER";
    public static final String PREF_GROUP_POSITION = "PREF_GROUP_POSITION";
    public static final String PREF_Album = "PREF_Album";
    public static int SUBSCRIPTION_PURCHASE = 2001;
    public static int CREATE_NEW_SUBSCRIPTION = 2001;


    public static final String TOPIC_NAME = "TOPIC_NAME";
    public static final String TOPIC_ID = "TOPIC_ID";
    /**
     * A separate key from PREF_USERID, so values stored under the two names are kept apart.
     */
    public static final String PREF_SAVED_USER_ID = "PREF_SAVED_USER_ID";
    public static final String POST_FIRST_NAME = "POST_FIRST_NAME";
    public static final String POST_LAST_NAME = "POST_LAST_NAME";
    public static final String PREF_DEVICE_TOKEN = "PREF_DEVICE_TOKEN";


    /**
     * 10 * 1000 is evaluated in int arithmetic and then widened to long, giving 10000. The field
     * is not final, so it can be changed at run time.
     */
    public static long OTPTime = 10 * 1000;

}
