// Stand-in for the platform's language resources: one language, the given default text.
package kd.bos.mservice.monitor.lang;

import java.text.MessageFormat;

public class LangRes {
    public static final LangRes eyeapienterprise = new LangRes();

    public String getString(String key, String def, Object... args) {
        return args.length == 0 ? def : MessageFormat.format(def, args);
    }
}
