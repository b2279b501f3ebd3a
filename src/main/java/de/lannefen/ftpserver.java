/*
 * Collects FTP settings in an instance and builds an Apache FtpServer from them. `_setports`,
 * `_adduser` and the public `_basedir` only change fields. `_start` turns those fields into a
 * listener, a passive port range and one user per entry, each user with `_basedir` as home and
 * write permission. Changes made after `_start` take effect only at the next `_start`, which
 * builds and starts a new server object. `_stop` and `_getrunning` act on the last server built.
 */
package de.lannefen;

import java.util.ArrayList;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import anywheresoftware.b4a.BA;

/**
 * FTP server class, handing on to Apache FtpServer. Each _start builds a new server from the
 * ports, users and base dir set before it.
 */
public class ftpserver {
public String _basedir = "";
private int _port = 21;
private String _passiveports = "";
/**
 * Name and password pairs. `_adduser` keeps at most one entry per name.
 */
private final ArrayList<String[]> _users = new ArrayList<String[]>();
/**
 * Null until the first `_start`.
 */
private FtpServer _server = null;

/**
 * Starts a new configuration without users.
 */
public String _initialize(BA ba, Object callback, String eventname) throws Exception {
    // Only the user list is reset; the port, passive range and base dir keep their values.
    _users.clear();
    return "";
}

public boolean _getrunning() throws Exception {
    // False before any `_start` as well as after `_stop`.
    return _server != null && !_server.isStopped();
}

public String _setports(int port, int passiveFrom, int passiveTo) throws Exception {
    _port = port;
    // Stored as a "from-to" string, for example 2221 and 2230 give "2221-2230". This is the form
    // passed to `setPassivePorts` in `_start`.
    _passiveports = passiveFrom + "-" + passiveTo;
    return "";
}

/**
 * Adds the user, or sets the password of a user added before.
 */
public String _adduser(String name, String password) throws Exception {
    // Removing any entry with the same name first means the newest password wins.
    _users.removeIf(u -> u[0].equals(name));
    _users.add(new String[] {name, password});
    return "";
}

public String _start() throws Exception {
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setPort(_port);
    DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
    data.setPassivePorts(_passiveports);
    listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
    factory.addListener("default", listener.createListener());
    // When no user has been added, no account is saved to this manager.
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    for (String[] u : _users) {
        BaseUser user = new BaseUser();
        user.setName(u[0]);
        user.setPassword(u[1]);
        user.setHomeDirectory(_basedir);
        ArrayList<Authority> authorities = new ArrayList<Authority>();
        // Write permission is the only authority each user gets.
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        users.save(user);
    }
    factory.setUserManager(users);
    _server = factory.createServer();
    _server.start();
    return "";
}

public String _stop() throws Exception {
    _server.stop();
    return "";
}
}
