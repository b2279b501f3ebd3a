/*
 * Keeps one cached client in _client. _process_globals clears it, so the first _send creates it.
 * _send rebuilds it whenever its server URI no longer matches the MqttBroker setting, and connects
 * it just before publishing if it is not connected.
 */
package de.lannefen;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;

/**
 * Publishes to the MQTT broker of the MqttBroker setting. A broker that can't be reached is
 * logged and the message dropped.
 */
public class mqtt_client {
public static mqtt_client mostCurrent = new mqtt_client();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.mqtt_client", null);
public static MqttClient _client = null;
static {
    ba.loadHtSubs(mqtt_client.class);
}

public static Class<?> getObject() {
    return mqtt_client.class;
}

public static String _process_globals() throws Exception {
    _client = null;
    return "";
}

public static String _send(boolean retained, String topic, String message) throws Exception {
    try {
        String broker = BA.ObjectToString(settings._get("MqttBroker"));
        if (_client == null || !_client.getServerURI().equals(broker)) {
            // The client id gets a time-based suffix so each new client appears to the broker
            // under its own id. MemoryPersistence keeps no client state on disk.
            _client = new MqttClient(broker, "lannefen-" + System.nanoTime(), new MemoryPersistence());
        }
        if (!_client.isConnected()) {
            MqttConnectOptions options = new MqttConnectOptions();
            // The Paho connection timeout is in seconds, so an unreachable broker blocks this call
            // for about 2 s before the catch logs it.
            options.setConnectionTimeout(2);
            _client.connect(options);
        }
        // QoS 0 is sent at most once, with no acknowledgement.
        _client.publish(topic, message.getBytes("UTF-8"), 0, retained);
    } catch (Exception e) {
        ba.setLastException(e);
        logger._write("MQTT: cannot send to " + topic + ": " + e.getMessage());
    }
    return "";
}
}
