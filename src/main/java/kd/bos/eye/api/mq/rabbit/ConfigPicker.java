package kd.bos.eye.api.mq.rabbit;

/**
 * The RabbitMQ management API's address and login, from the "mq.rabbit.*" settings.
 */
public class ConfigPicker {

    public String getHost() {
        return System.getProperty("mq.rabbit.host");
    }

    public String getUser() {
        return System.getProperty("mq.rabbit.user");
    }

    public String getPassword() {
        return System.getProperty("mq.rabbit.password");
    }

    public String getWebPort() {
        return System.getProperty("mq.rabbit.webport");
    }
}
