/*
 * Builds and caches two version strings from the major, minor and release constants: a labelled
 * dotted string and a digits-only number. Each string is built on the first request and then
 * reused, and main prints the labelled form.
 */
package jclass.bwt;

public class JCVersion
{
    public static final int major = 2;
    public static final int minor = 2;
    public static final int release = 0;
    public static final boolean transitional = false;
    static String versionString = null;
    private static String version = null;

    public static final String getVersionString()
    {
        if (versionString == null)
        {
            // With the constants above this gives "JClass BWT 2.2.0".
            versionString = new StringBuffer("JClass BWT ")
                                .append(major).append(".").
                                append(minor).append(".").
                                append(release).toString();
        }
        return versionString;
    }

    public static final String getVersionNumber()
    {
        if (version == null)
        {
            // The parts are joined with no separator, so 2, 2 and 0 give "220".
            version = new StringBuffer().append(major).append(minor).
                          append(release).toString();
        }
        return version;
    }

    public static final void main(String args[])
    {
        System.out.println(getVersionString());
    }
}
