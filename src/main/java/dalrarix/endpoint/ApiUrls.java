/*
 * Holds the beta and production base API URLs that the request factory chooses between.
 */
package dalrarix.endpoint;

public final class ApiUrls {

    public static String betaBaseUrl = "https://beta-api.m.jd.com/api";
    public static String baseUrl = "https://api.m.jd.com/api";

}
