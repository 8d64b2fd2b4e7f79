/*
 * Static lookup of localized text by key in the eyeapienterprise resources, passing default and
 * arguments through.
 */
package kd.bos.eye.enterprise;

public final class LangRes {
    
    private LangRes() {}
    
    public static String get(String key, String def, Object... args) {
        return kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise.getString(key, def, args);
    }
}
