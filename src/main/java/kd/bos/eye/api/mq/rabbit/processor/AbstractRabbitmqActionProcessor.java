package kd.bos.eye.api.mq.rabbit.processor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kd.bos.eye.api.mq.rabbit.ConfigPicker;
import kd.bos.eye.api.mq.rabbit.RabbitmqAction;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Answers an action from the RabbitMQ management API.
 */
public abstract class AbstractRabbitmqActionProcessor implements RabbitmqActionProcessor<String> {

    /**
     * GETs the action's api from the management API at host:webPort with basic auth and answers the
     * body, whatever its status.
     */
    public String invoke(ConfigPicker cp, String user, String password, String host, int webPort, RabbitmqAction action)
            throws IOException {
        HttpGet get = new HttpGet("http://" + host + ":" + webPort + getApi(action));
        String auth = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        get.setHeader(HttpHeaders.AUTHORIZATION, "Basic " + auth);
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(get)) {
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The path and query of the action in the management API.
     */
    abstract String getApi(RabbitmqAction action);

    /**
     * Turns the management API's answer into the eye's JSON.
     */
    abstract String buildJson(String result);
}
