/*
 * Holds one named setting, whose type is limited to String, Boolean or Integer, together with its
 * current value. Each of the three constructors checks the type name against the allowed set
 * before storing anything and throws IllegalArgumentException otherwise. Which overload runs
 * depends on the static type of the default argument. updateValue then keeps later values
 * consistent with the declared type name.
 */
package com.norvomex.engine.configuration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class handles a value tied to an existing configuration.
 * 
 * It is convenient to have Java add/overload the constructor
 * for the appropriate configuration (isntead of 
 * having to use the .toString() method).
 * 
 */
public class IndividualConfiguration {
	private String id;
	private String objectType;
	private Object value;
	/**
	 * Allowed type names; the check is case-sensitive, so "integer" is rejected.
	 */
	private static final Set<String> OBJECT_TYPES = new HashSet<String>(Arrays.asList("String", "Boolean", "Integer"));

    public IndividualConfiguration (String id, String objectType, String defaultValue) {
        if(OBJECT_TYPES.contains(objectType)){
	    	this.id = id;
	        this.objectType = objectType;
	    
	       	value = defaultValue;
    	}
        else
        	throw new IllegalArgumentException("\nObject type is invalid " +
					"\nProvided " + objectType +
					" \nRequired one of " + "'String' 'Boolean' or 'Integer'");
        	
    }
    public IndividualConfiguration (String id, String objectType, Integer defaultValue) {
        
    	if(OBJECT_TYPES.contains(objectType)){
	    	this.id = id;
	        this.objectType = objectType;
	    
	       	value = defaultValue;
    	}
        else
        	throw new IllegalArgumentException("\nObject type is invalid " +
								"\nProvided " + objectType +
								" \nRequired one of " + "'String' 'Boolean' or 'Integer'");
    			 
    }
    public IndividualConfiguration (String id, String objectType, Boolean defaultValue) {
        
    	if(OBJECT_TYPES.contains(objectType)){
    		this.id = id;
	        this.objectType = objectType;
	       
	        value = defaultValue;
    	}
        else
        	throw new IllegalArgumentException("\nObject type is invalid \n" +
						"Provided " + objectType +
						" \nRequired one of " + "'String' 'Boolean' or 'Integer'");
    			 
    }

    public String getId() {return id;}
    public String objectType() {return objectType;}
    public Object getValue() {return value;}
    /**
     * Accepts a value only when its class's simple name equals the declared type: an Integer 5 is
     * accepted for "Integer", but the String "5" is not. A null value throws NullPointerException
     * from getClass.
     */
    public void updateValue(Object value){
    	if(value.getClass().getSimpleName().equals(objectType)) this.value = value;
    	else {
    		throw new IllegalArgumentException("\nValue does not match configuration type. " +
    					"\nProvided " + value.getClass().getName() +
    					" \nRequired type " + "is " + objectType);
    	}
    }
    public String getType() {return objectType;}
}
