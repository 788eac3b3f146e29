package app.theme.support;

/**
 * Where the theme server answers. Runs reach the stand-in in stubs/ through the JVM's proxy setting.
 */
public class ApiConstants {

    /**
     * Ends in a slash, so a relative path resolved against it stays under v1/.
     */
    public static final String BASE_URL = "http://theme-api.example.com/v1/";
}
