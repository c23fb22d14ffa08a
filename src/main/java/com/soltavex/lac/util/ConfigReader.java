/*
 * Looks up one key in config.properties from the classpath, reloading the file on every call with
 * no caching. An absent key gives an empty string, and an IOException while reading is printed and
 * leaves whatever was loaded so far.
 */
package com.soltavex.lac.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigReader {
    private static String configFileName = "config.properties";

    public static String getProperty(String key) {
        Properties pro = loadProperties();
        if (pro.containsKey(key))
            return pro.getProperty(key);
        // A key that is present returns its value, so callers get the empty string only for an
        // absent key.
        return "";
    }


    private static Properties loadProperties() {
        Properties prop = new Properties();
        InputStream input = null;
        try {
            input = ConfigReader.class.getClassLoader().getResourceAsStream(configFileName);
            prop.load(input);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closed in finally so the stream is released whether or not load succeeded.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return prop;
    }
}
