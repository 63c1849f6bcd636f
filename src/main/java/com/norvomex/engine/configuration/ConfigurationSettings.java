/*
 * Keeps a registry of typed settings keyed by id, then overrides their defaults from a properties
 * file read through Apache Commons Configuration. Callers add each IndividualConfiguration first
 * and call updateDefaults(path) afterwards, because entries added later keep their defaults until
 * the next load. When a key is missing from the file, the entry's current value is used as the
 * fallback, so the file only needs the keys it changes.
 */
package com.norvomex.engine.configuration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;

public class ConfigurationSettings {
	
	/**
	 * Map from id to entry; adding a second entry with the same id replaces the first.
	 */
	HashMap<String, IndividualConfiguration> configs = new HashMap<String, IndividualConfiguration>();
	/**
	 * These are static, so the loaded file and its path are shared by every ConfigurationSettings
	 * instance and the last load wins.
	 */
	private static Configuration configFile;
	private static String configFilepath;
	
	
	public ConfigurationSettings(){
		
	}
	
    public Iterator<Map.Entry<String, IndividualConfiguration>> getConfigIterator() {
    	 return configs.entrySet().iterator();
    }

    
    public void add(IndividualConfiguration individualConfig) {
    	String id = individualConfig.getId();
    	configs.put(id, individualConfig);
	}
	
	public IndividualConfiguration getConfig(String id) throws Exception {
		return configs.get(id);
    }
	
	public void listAll() {
		Iterator<Map.Entry<String, IndividualConfiguration>> it = configs.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry<String, IndividualConfiguration> pairs = it.next();
	        System.out.println(pairs.getKey() + " = " + pairs.getValue());
	    }
	}
	
	/**
	 * Update configurations with data from the specified file
	 * 
	 */
	public void updateDefaults(String filepath) throws Exception{
		// The path is stored before loading so the private overload can read it.
		configFilepath = filepath;
		try {
			updateDefaults();
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * If loading throws, the exception is printed and rethrown, and no value changes.
	 */
	private void updateDefaults() throws Exception{
		try {
			configFile = new PropertiesConfiguration(configFilepath);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		Iterator<Map.Entry<String, IndividualConfiguration>> it = configs.entrySet().iterator();
	    while (it.hasNext()) {
	    	//get the config id
	        Map.Entry<String, IndividualConfiguration> pairs = it.next();
	        String key = pairs.getKey();
	        IndividualConfiguration individualConfig = pairs.getValue();
	        
	        //get the most appropriate value of the desired type
	        String type = individualConfig.getType();
	        if(type == "String"){
	        	String finalValue = configFile.getString(key, (String) individualConfig.getValue());
	        	individualConfig.updateValue(finalValue);
	        }
	        else if(type == "Boolean"){
	        	Boolean finalValue = configFile.getBoolean(key, ((Boolean) individualConfig.getValue()).booleanValue());
	        	individualConfig.updateValue(finalValue);
	        }
	        else if(type == "Integer"){
	        	Integer finalValue = configFile.getInteger(key, (Integer) individualConfig.getValue());
	        	individualConfig.updateValue(finalValue);
	        }
	       
	        //put back in hashmap
	        configs.put(key, individualConfig);
	    }
	}
}
