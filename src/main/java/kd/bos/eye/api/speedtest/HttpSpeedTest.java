package kd.bos.eye.api.speedtest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

import kd.bos.eye.util.EyeHttpClients;
import kd.bos.util.StringUtils;

/**
 * Times a GET of a server's url.
 */
public class HttpSpeedTest implements SpeedTest {
    private final String name;
    private final String url;

    public HttpSpeedTest(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * A tester named name for the url in the setting key, none while it is unset.
     */
    static List<SpeedTest> forSetting(String name, String key) {
        String url = System.getProperty(key);
        return StringUtils.isEmpty(url) ? Collections.emptyList() : Collections.singletonList(new HttpSpeedTest(name, url));
    }

    @Override
    public void doTest() {
        try {
            EyeHttpClients.get(url, Collections.emptyMap(), 2000, 5000);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDes() {
        return "GET";
    }
}
