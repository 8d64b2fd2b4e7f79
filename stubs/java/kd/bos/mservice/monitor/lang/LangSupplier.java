// Stand-in for the platform's lazily read language text.
package kd.bos.mservice.monitor.lang;

import java.util.function.Supplier;

public class LangSupplier implements Supplier<String> {
    private final LangRes res;
    private final String key;
    private final String def;

    public LangSupplier(LangRes res, String key, String def) {
        this.res = res;
        this.key = key;
        this.def = def;
    }

    @Override
    public String get() {
        return res.getString(key, def);
    }
}
