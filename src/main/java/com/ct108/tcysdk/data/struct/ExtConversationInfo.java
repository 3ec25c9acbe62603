/*
 * Holds a display name for an extended conversation and the array of type ids it covers; both
 * fields stay null when the no-argument constructor is used.
 */
package com.ct108.tcysdk.data.struct;

public class ExtConversationInfo {
    
    public int[] typeIds;
    
    public String extConversationName;

    public ExtConversationInfo() {
    	typeIds = null;
    	extConversationName = null;
    }
    
    public ExtConversationInfo(int[] typeId, String extConversationName) {
        this.typeIds = typeId;
        this.extConversationName = extConversationName;
    }
}
