package com.norvomex.engine.configuration;

/**
 * Default Exception. Requires message for use in debugging.
 * 
 */
public class ConfigurationNotDefined extends Exception{

    /**
     * Checked exception, so callers must catch or declare it; the message is required.
     */
    public ConfigurationNotDefined(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
    	return super.getMessage();
    }
}
