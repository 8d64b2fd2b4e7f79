/*
 * Builds one database speed test per JDBC url in the comma-separated "db.urls" setting. Each test
 * opens a connection with the "db.user" and "db.password" settings, runs "select 1" and closes
 * both, so the measured work includes connection setup.
 */
package kd.bos.eye.api.speedtest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * One tester per database in the "db.urls" setting (JDBC urls, comma separated), each timing a
 * connection and a trivial query as "db.user".
 */
public class KDConnectionTesterCreator implements TesterCreator {

    @Override
    public List<SpeedTest> getTesters() {
        List<SpeedTest> testls = new ArrayList<>();
        // An unset setting gives "", whose split yields one empty piece, so no testers result. For
        // example, "a, ,b" gives two testers, for "a" and "b".
        for (String url : System.getProperty("db.urls", "").split(",")) {
            if (!url.trim().isEmpty()) {
                testls.add(new KDConnectionSpeedTest(url.trim()));
            }
        }
        return testls;
    }

    private static class KDConnectionSpeedTest implements SpeedTest {
        private final String url;

        KDConnectionSpeedTest(String url) {
            this.url = url;
        }

        @Override
        public void doTest() {
            // A new connection on every run, closed along with the statement by
            // try-with-resources.
            try (Connection conn = DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password"));
                 Statement st = conn.createStatement()) {
                st.execute("select 1");
            } catch (SQLException e) {
                // SQLException is checked, so it is wrapped; SpeedTest.getTestResult catches it
                // and records -1 with the message.
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        @Override
        public String getName() {
            return "DB";
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getDes() {
            return "connect and select 1";
        }
    }
}
