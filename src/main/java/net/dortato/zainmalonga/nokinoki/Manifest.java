/*
 * Holds the permission name string as a constant nested under Manifest.permission for lookup by
 * code.
 */
package net.dortato.zainmalonga.nokinoki;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "net.dortato.zainmalonga.yoliza.permission.C2D_MESSAGE";
    }
}
