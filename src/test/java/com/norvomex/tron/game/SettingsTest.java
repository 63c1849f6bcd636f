/*
 * Checks two failure paths of the configuration classes: IndividualConfiguration refuses a type
 * name it does not support and an update that does not fit its type, and ConfigurationSettings
 * turns a properties file that cannot be loaded into a ConfigurationException.
 */
package com.norvomex.tron.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norvomex.engine.configuration.ConfigurationSettings;
import com.norvomex.engine.configuration.IndividualConfiguration;

import org.apache.commons.configuration.ConfigurationException;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void configurationRefusesAnUnknownTypeAndAValueOfTheWrongType() {
        assertThrows(IllegalArgumentException.class, () -> new IndividualConfiguration("port", "Double", 1));
        IndividualConfiguration port = new IndividualConfiguration("port", "Integer", 19999);
        // A failed update must leave the stored value untouched, which the next line checks.
        assertThrows(IllegalArgumentException.class, () -> port.updateValue("20000"));
        assertEquals(19999, port.getValue());
    }

    @Test
    void settingsFileThatCannotBeLoadedIsReported() {
        ConfigurationSettings settings = new ConfigurationSettings();
        settings.add(new IndividualConfiguration("port", "Integer", 19999));
        assertThrows(ConfigurationException.class, () -> settings.updateDefaults("no-such.properties"));
    }
}
