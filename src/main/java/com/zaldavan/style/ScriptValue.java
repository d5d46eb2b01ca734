package com.zaldavan.style;

/**
 * This interface provides access to a named value with members.
 */
public interface ScriptValue {
    
    /**
     * Returns the name of this value.
     * 
     * @return the name of this value.
     * @throws Exception
     */
    public String getName() throws Exception;
    /**
     * Returns a boolean indicating if this value is null.
     * 
     * @return a boolean indicating if this object is null
     * @throws Exception
     */
    public boolean isNull() throws Exception;
    
    /**
     * Invokes the given code with the given arguments.
     * 
     * @param code  the code to invoke
     * @param value the arguments
     * @return a boolean result of the invocation
     * @throws Exception
     */
    public boolean invoke(String code, Object[] value) throws Exception;
    
    /**
     * Returns the member of this value with the given name.
     */
    public ScriptValue getMember(String name) throws Exception;
}
