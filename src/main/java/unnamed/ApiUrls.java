/*
 * Builds, once at class load, the URL strings the app calls. There are four overridable base
 * hosts, mobile page URLs made with buildMobileUrl, REST endpoints under the api base's
 * api/tour/v1 path, payment endpoints under the payment base, and one upload script under the
 * assets base. Static initializers run in textual order, so each base field must stay above every
 * constant built from it. appendAppParams works per call instead: it adds the platform, language,
 * currency, app version and phone type query parameters to a URL when it is called.
 */
package unnamed;

import android.text.TextUtils;

public class ApiUrls {
    /**
     * These base URLs are read only during class init; changing them afterwards does not update
     * the final URLs already built. The JVM system property "tours.api.base" (e.g.
     * "http://127.0.0.1:8080/"), when set, stands in for every one of them.
     */
    public static String assetsBaseUrl = base("https://assets.travelapp.example/");

    /**
     * Private, so other code reaches the mobile host only through buildMobileUrl or the page
     * constants built from it below.
     */
    private static String mobileBaseUrl = base("https://m.travelapp.example/");
    private static String htwBaseUrl = base("https://htwapi.travelapp.example/");
    private static String apiBaseUrl = base("https://api.travelapp.example/");
    /**
     * Has the same default host as htwBaseUrl. The four payment endpoints further down are
     * concatenated from it during class init.
     */
    public static String paymentBaseUrl = base("https://htwapi.travelapp.example/");
    /**
     * The card payment page. The pay screen hands the user's token only to pages of its host, over
     * https.
     */
    public static final String appPayUrl = "https://payment.travel.example/app/appPay";

    /**
     * buildMobileUrl reads mobileBaseUrl, which is initialized above. If these lines moved above
     * it, the concatenation would see null and produce a string starting with "null". These pages
     * already end in "?platform=app", so appendAppParams adds its own parameters after "&".
     */
    public static final String integralUrl= buildMobileUrl("integral") + "?platform=app" ;
    public static final String aboutUrl = buildMobileUrl("protocol/about") + "?platform=app";
    public static final String userProtocolUrl = buildMobileUrl("protocol/user") + "?platform=app";
    public static final String xifanProtocolUrl = buildMobileUrl("protocol/xifan") + "?platform=app";
    public static final String customUrl = buildMobileUrl("custom") + "?platform=app";
    public static final String uploadUserProtocolUrl = buildMobileUrl("protocol/upload_user") + "?platform=app";
    public static final String aloneProtocolUrl= buildMobileUrl("protocol/alone") + "?platform=app ";
    public static final String moreProtocolUrl = buildMobileUrl("protocol/more") + "?platform=app";

    /**
     * Each endpoint is a plain concatenation of apiBaseUrl and a relative path, with no separator
     * inserted, so a base given through the override property needs its own trailing slash. With
     * that property set, topSalesUrl becomes the server value followed by
     * api/tour/v1/index/topsales.
     */
    public static final String topSalesUrl = apiBaseUrl + "api/tour/v1/index/topsales";
    public static final String indexUrl = apiBaseUrl + "api/tour/v1/index";
    public static final String indexNewUrl = apiBaseUrl + "api/tour/v1/index_new";
    public static final String destinationUrl = apiBaseUrl + "api/tour/v1/destination";
    public static final String searchUrl = apiBaseUrl + "api/tour/v1/search";
    public static final String associateUrl = apiBaseUrl + "api/tour/v1/associate";
    public static final String productsUrl = apiBaseUrl + "api/tour/v1/products";
    public static final String homeProductsUrl = apiBaseUrl + "api/tour/v1/products/home";
    public static final String newFiltersUrl = apiBaseUrl + "api/tour/v1/newfilters";
    /**
     * Ends with a slash, so a segment appended directly forms the next path level. orderDetailUrl
     * and templateUrl follow the same pattern.
     */
    public static final String productUrl = apiBaseUrl + "api/tour/v1/product/";
    public static final String filtersTotalUrl = apiBaseUrl + "api/tour/v1/filterstotal";

    /**
     * Login and account endpoints. Most sit under the oauth subpath, while passwordChangeUrl and
     * userStatusUrl sit under user.
     */
    public static final String smsSendUrl = apiBaseUrl + "api/tour/v1/oauth/sms/send";
    public static final String emailSendUrl = apiBaseUrl + "api/tour/v1/oauth/email/send";
    public static final String registerUrl = apiBaseUrl + "api/tour/v1/oauth/register";
    public static final String verifyCodeUrl = apiBaseUrl + "api/tour/v1/oauth/verifyCode";
    public static final String fastLoginUrl = apiBaseUrl + "api/tour/v1/oauth/fastLogin";
    public static final String loginUrl = apiBaseUrl + "api/tour/v1/oauth/login";
    public static final String passwordUrl = apiBaseUrl + "api/tour/v1/oauth/user/password";
    public static final String resetPasswordUrl = apiBaseUrl + "api/tour/v1/oauth/resetPassword";
    public static final String passwordChangeUrl = apiBaseUrl + "api/tour/v1/user/password/change";
    public static final String phoneUrl = apiBaseUrl + "api/tour/v1/oauth/user/phone";
    public static final String emailUrl = apiBaseUrl + "api/tour/v1/oauth/user/email";
    public static final String profileUrl = apiBaseUrl + "api/tour/v1/profile";
    public static final String userStatusUrl = apiBaseUrl + "api/tour/v1/user/status";
    public static final String validateTokenUrl = apiBaseUrl + "api/tour/v1/validate_token";
    public static final String contactsUrl = apiBaseUrl + "api/tour/v1/contacts";
    public static final String countriesUrl = apiBaseUrl + "api/tour/v1/countries";
    public static final String contactUrl = apiBaseUrl + "api/tour/v1/contact";

    public static final String orderUrl = apiBaseUrl + "api/tour/v1/order";
    /**
     * Payment endpoints are built on paymentBaseUrl rather than apiBaseUrl, and they drop the
     * api/tour/v1 prefix. unionAppUrl adds an extra mobile level.
     */
    public static final String alipayAppUrl = paymentBaseUrl + "payment/alipayApp";
    public static final String wechatAppUrl = paymentBaseUrl + "payment/wechatApp";
    public static final String authorizeNetUrl = paymentBaseUrl + "payment/authorizeNet";
    public static final String unionAppUrl = paymentBaseUrl + "payment/mobile/unionApp";

    /**
     * The only URL built from assetsBaseUrl.
     */
    public static final String uploadPhpUrl = assetsBaseUrl + "upload.php";

    /**
     * The same string as profileUrl, so both names resolve to one endpoint.
     */
    public static final String profileUpdateUrl = apiBaseUrl + "api/tour/v1/profile";
    public static final String ordersUrl = apiBaseUrl + "api/tour/v1/orders";
    public static final String orderDetailUrl = apiBaseUrl + "api/tour/v1/order/";
    /**
     * The only endpoint on the v1.2 path; every other endpoint here uses v1.
     */
    public static final String pointsUrl = apiBaseUrl + "api/tour/v1.2/points";

    public static final String favoritesUrl = apiBaseUrl + "api/tour/v1/favorites";
    public static final String articleFavoritesUrl = apiBaseUrl + "api/tour/v1/article/favorites";
    public static final String favoriteUrl = apiBaseUrl + "api/tour/v1/favorite";
    public static final String feedbackUrl = apiBaseUrl + "api/tour/v1/feedback";
    public static final String thirdLoginUrl = apiBaseUrl + "api/tour/v1/oauth/thirdLogin";
    public static final String thirdLoginBindUrl = apiBaseUrl + "api/tour/v1/oauth/thirdLoginBind";
    public static final String passwordThirdLoginBindUrl = apiBaseUrl + "api/tour/v1/oauth/passwordThirdLoginBind";
    public static final String userThirdLoginBindUrl = apiBaseUrl + "api/tour/v1/oauth/user/thirdLoginBind";

    public static final String userCouponsUrl = apiBaseUrl + "api/tour/v1/user/coupons";
    public static final String reductionAdUrl = apiBaseUrl + "api/tour/v1/activity/reduction/ad";
    public static final String adUrl = apiBaseUrl + "api/tour/v1/ad";
    public static final String commentUrl = apiBaseUrl + "api/tour/v1/comment";

    public static final String templateUrl = apiBaseUrl + "api/tour/v1/template/";
    public static final String versionUrl = apiBaseUrl + "api/tour/v1/version";
    public static final String phonesUrl = apiBaseUrl + "api/tour/v1/phones";
    public static final String couponAnswerUrl = apiBaseUrl + "api/tour/v1/user/coupon/answer";
    public static final String couponProductsUrl = apiBaseUrl + "api/tour/v1/coupon/products";
    public static final String articleListUrl = apiBaseUrl + "api/tour/v1/article/list";
    public static final String articleBaseUrl = apiBaseUrl + "api/tour/v1/article/base";
    public static final String articleContentUrl = apiBaseUrl + "api/tour/v1/article/content";
    public static final String isFavoriteUrl = apiBaseUrl + "api/tour/v1/isfavorite";
    public static final String articleShareUrl = apiBaseUrl + "api/tour/v1/article/share";

    public static final String tourListUrl = apiBaseUrl + "api/tour/v1/tour/list";
    public static final String tourAlbumUrl = apiBaseUrl + "api/tour/v1/tour/album";
    public static final String tourHomeUrl = apiBaseUrl + "api/tour/v1/tour/home";
    public static final String voiceNavigationUrl = apiBaseUrl + "api/tour/v1/voice_navigation";

    public static final String routeDetailUrl = apiBaseUrl + "api/tour/v1/guide/route_detail";
    public static final String guideTourListUrl = apiBaseUrl + "api/tour/v1/guide/tour_list";
    public static final String tourVoicesUrl = apiBaseUrl + "api/tour/v1/guide/tour_voices";
    public static final String errorReportUrl= apiBaseUrl + "api/tour/v1/guide/error_report";
    public static final String listenVoiceUrl = apiBaseUrl + "api/tour/v1/guide/listen_voice";
    public static final String sidebarUrl = apiBaseUrl + "api/tour/v1/guide/sidebar";
    public static final String downlistUrl = apiBaseUrl + "api/tour/v1/guide/downlist";

    public static final String localCityUrl = apiBaseUrl + "api/tour/v1/destcity/local_city";
    public static final String destCityHomeUrl = apiBaseUrl + "api/tour/v1/destcity/home";
    public static final String localPlayUrl = apiBaseUrl + "api/tour/v1/destcity/local_play";
    public static final String navigationUrl = apiBaseUrl + "api/tour/v1/destcity/navigation";
    public static final String keywordUrl = apiBaseUrl + "api/tour/v1/keyword";
    public static final String appMobileInfoUrl = apiBaseUrl + "api/tour/v1/appmobileinfo";
    public static final String link53Url = apiBaseUrl + "api/tour/v1/53link";



    /**
     * Reads the property on each call, but only the base field initializers call it, so the value
     * is taken once per class load. TextUtils.isEmpty treats an unset property and an empty one
     * alike, and both leave givenUrl in place.
     */
    private static String base(String givenUrl) {
        String server = System.getProperty("tours.api.base");
        return TextUtils.isEmpty(server) ? givenUrl : server;
    }

    /**
     * Concatenates with no separator, so path should not start with a slash while the base ends
     * with one. For example, buildMobileUrl("custom") yields the mobile base followed by custom.
     * Unlike the constants, it reads mobileBaseUrl at the time of the call.
     */
    public static String buildMobileUrl(String path) {
        return mobileBaseUrl + path;
    }

    /**
     * Returns null for a null or empty url. A url that already has a query string gets the
     * parameters after "&".
     */
    public static String appendAppParams(String url) {
        // The empty check runs before contains, which would otherwise be called on a null url.
        if (TextUtils.isEmpty(url)) return null;
        // Language and currency are read from their prefs on every call, so the result follows the
        // current settings. A url ending in api/tour/v1/search becomes
        // ...search?platform=app&language=<lang>&currency=<cur>&app_version=2.4.2&phone_type=android.
        // A url that already ends in ?platform=app gets the same parameters after "&" instead.
        return url + (url.contains("?") ? "&" : "?") + "platform=app&language=" + LanguagePrefs.getLanguage()
                + "&currency=" + CurrencyPrefs.getCurrency() + "&app_version=2.4.2&phone_type=android";
    }
}
